/*
 * Drives a remote SOAP member service for registration, phone rebinding and membership
 * cancellation, handing the raw responses back to the caller. getWorkGuid must run first: it
 * fetches the key values KEYE and KEYN, RSA-encrypts a message carrying the configured work key
 * and client code with them, and exchanges that ciphertext for a work GUID. registerMember,
 * changePhone and cancelMember each build an inner XML message, 3DES-encrypt it with that same
 * work key, and wrap it in a SOAP envelope with the Base64-encoded work GUID and client code. Each
 * of these three posts the envelope and returns its response element as a JSON string, or an empty
 * string if any step throws.
 */
package com.telrilor.api;

import com.business.common.constant.ConnectorConstants.LaiyifenConstants;
import com.business.common.util.HttpClientCallSoapUtil;
import com.telrilor.util.LYF3DESUtils;
import com.telrilor.util.LYFRSAEncrptUtils;
import com.telrilor.vo.TelrilorMember;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1、首层调用入口，主要是注册、换绑手机号、退会。
 * 2、返回接口响应结果，由调用程序决定保存或解析。
 */
public class TelrilorAPI {

    private static Logger log = LoggerFactory.getLogger(TelrilorAPI.class);

    /**
     * WorkGuidGeneration 方法 生成 WorkGuid
     */
    public static String getWorkGuid() {
        // Start time for the cost figure logged at the end of the method.
        long start = System.currentTimeMillis();
        //1、先获取AES公钥
        String aesPublicKeySoapXmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:lyf=\"http://siebel.com/WebService/LYFDecryptWS\">" +
                "<soapenv:Header/><soapenv:Body>" +
                "<lyf:AESPublicKey>" +
                "<ClientCode>$ClientCode</ClientCode>" +
                "</lyf:AESPublicKey>" +
                "</soapenv:Body></soapenv:Envelope>";
        aesPublicKeySoapXmlReq = aesPublicKeySoapXmlReq.replace("$ClientCode", LaiyifenConstants.LYR_CLIENT_CODE);
        //提交请求,获取返回
        String resultXml = HttpClientCallSoapUtil.doPostSoap(LaiyifenConstants.LYF_WEBSERVICE_URL,aesPublicKeySoapXmlReq);
        // Keeps only the part of the reply that the helper matches for SOAP-ENV:Body, so the
        // converted JSON has the response element at its top level.
        String aesPublicKeySoapXmlRes = HttpClientCallSoapUtil.regex(resultXml, "SOAP-ENV:Body");


        //生成工单ID
        JSONObject aesPublicKeyJson = XML.toJSONObject(aesPublicKeySoapXmlRes).getJSONObject("rpc:AESPublicKeyResponse");
        // A zero code means success. getInt throws if the field is missing, and nothing here
        // catches it, so that failure reaches the caller instead of turning into an empty result.
        Integer errorSpcCode = aesPublicKeyJson.getInt("Error_spcCode");
        Integer keye = 0;
        String keyn = "";
        String result = "";
        //当errorSpcCode等于0的时候，返回值
        if(0 == errorSpcCode){
            String aesOutString =  aesPublicKeyJson.getString("OutString");
            // OutString holds a Base64-encoded XML document whose OutputParameter element carries
            // the key fields. The decoded bytes are read with the platform default charset.
            String aesBase64DecoderStr = new String(Base64.decodeBase64(aesOutString));
            JSONObject aesOutputParamterJson =  XML.toJSONObject(aesBase64DecoderStr).getJSONObject("OutputParameter");
            // KEYE is read as a number and turned back into text below, because the RSA helper
            // takes both key parts as strings.
            keye = aesOutputParamterJson.getInt("KEYE");
            keyn = aesOutputParamterJson.getString("KEYN");

            //2、拼接输入参数WorkGuidGeneration，获取返回
            String workGuidInput = encryptSiebelMsgByRSA(String.valueOf(keye), keyn);
            result = workGuidGeneration(workGuidInput);
        }else{
            // On a non-zero code only a warning is logged and the method returns the empty result.
            log.warn("TelrilorAPI 调用 AesPublicKey 方法返回失败，soapXmlResult="+resultXml);
        }
        // The logged XML is the key reply, not the GUID reply, which workGuidGeneration logs only
        // on failure.
        log.info("TelrilorAPI 调用 getWorkGuid 耗时cost={}, 方法返回结果，soapXmlResult={}", System.currentTimeMillis() - start, resultXml);
        return result;
    }


    /**
     * 注册 or 注册并绑定
     */
    public static String registerMember(TelrilorMember member) {
        long start = System.currentTimeMillis();
        //1、拼接注册输入参数
        String registerInputStringReq = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SiebelMsg>" +
                "<Phone>$Phone</Phone>" +//手机号
                "<Name>$Name</Name>" +//姓名
                "<Birthday>$Birthday</Birthday>" +//生日
                "<EnrollmentChannel>示例系统</EnrollmentChannel>" +//注册渠道
                "<OuterData>$OuterData</OuterData>" + //外部系统ID
                "<Organization>IF10</Organization>" +//注册组织
                "<Sex>$Sex</Sex>" +//性别
                "</SiebelMsg>";
        //拼接注册接口请求对象参数
        String registerSoapXmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:lyf=\"http://siebel.com/WebService/LYFDLWS\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<lyf:DLRegister>" +
                "<WorkGuid>$WorkGuid</WorkGuid>" +
                "<DecryptStr></DecryptStr>" +
                "<InputString>$InputString</InputString>" +
                "<ClientCode>$ClientCode</ClientCode>" +
                "<TestFlg></TestFlg>" +
                "</lyf:DLRegister>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

        // Each value is XML-escaped before it is substituted, so characters such as & or < in a
        // name cannot break the inner document.
        registerInputStringReq = registerInputStringReq.replace("$Phone", XML.escape(member.getPhone()));
        registerInputStringReq = registerInputStringReq.replace("$Name", XML.escape(member.getName()));
        registerInputStringReq = registerInputStringReq.replace("$Birthday", XML.escape(member.getBirthday()));
        registerInputStringReq = registerInputStringReq.replace("$Sex",  XML.escape(member.getSex()));
        registerInputStringReq = registerInputStringReq.replace("$OuterData",  XML.escape(String.valueOf(member.getDooolyMemId())));

        String inputString = "";

        try {
            // Uses the same work key that getWorkGuid sent under RSA, so the service can decrypt
            // this input under the given work GUID.
            inputString = LYF3DESUtils.encrypt(registerInputStringReq, LaiyifenConstants.LYR_WORK_KEY);
            // The work GUID is sent Base64-encoded, using the platform default charset. A member
            // without a work GUID throws here, and the catch below turns that into an empty
            // string.
            registerSoapXmlReq = registerSoapXmlReq.replace("$WorkGuid", Base64.encodeBase64String(member.getWorkGuid().getBytes()));
            registerSoapXmlReq = registerSoapXmlReq.replace("$ClientCode", LaiyifenConstants.LYR_CLIENT_CODE);
            registerSoapXmlReq = registerSoapXmlReq.replace("$InputString", inputString);
            String resultXml = HttpClientCallSoapUtil.doPostSoap(LaiyifenConstants.LYF_WEBSERVICE_URL,registerSoapXmlReq);
            String registerSoapXmlRes = HttpClientCallSoapUtil.regex(resultXml, "SOAP-ENV:Body");
            // Error_spcCode is not checked here. The whole response element, success or failure,
            // goes back to the caller to interpret.
            JSONObject registerResJson = XML.toJSONObject(registerSoapXmlRes).getJSONObject("rpc:DLRegisterResponse");
            log.info("TelrilorAPI 调用 registerMember 耗时cost={}, 方法返回结果，soapXmlResult={}", System.currentTimeMillis() - start, resultXml);
            return registerResJson.toString();
        } catch (Exception e) {
            // Every failure, including encryption, transport and parsing errors, is logged and
            // falls through to the empty-string return.
            log.error("TelrilorAPI 调用 registerMember报错，error="+ e.getMessage(), e);
        }
        return "";
    }




    /**
     * 修改绑定手机号
     * @param newPhone 新的手机号
     * @param oldPhone 原手机号
     * @param workGuid 会员工单
     */
    public static String changePhone(String newPhone, String oldPhone, String workGuid) {
        long start = System.currentTimeMillis();
        //1、拼接换绑输入参数
        String changeInputStringReq = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SiebelMsg>" +
                "<NewPhone>$NewPhone</NewPhone>" + //新手机号
                "<OldPhone>$OldPhone</OldPhone>" + //原手机号
                "</SiebelMsg>";
        // Both numbers are escaped before substitution. Their order in the message, new then old,
        // comes from the template above.
        changeInputStringReq = changeInputStringReq.replace("$NewPhone", XML.escape(newPhone));
        changeInputStringReq = changeInputStringReq.replace("$OldPhone", XML.escape(oldPhone));
        String inputString = "";

        try {
            // The inner message is encrypted with the shared work key before the envelope is
            // built.
            inputString = LYF3DESUtils.encrypt(changeInputStringReq, LaiyifenConstants.LYR_WORK_KEY);

            //拼接换绑接口请求对象参数
            String changePhoneSoapXmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:lyf=\"http://siebel.com/WebService/LYFDLWS\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<lyf:DLChangePhone>" +
                    "<WorkGuid>$WorkGuid</WorkGuid>" +
                    "<InputString>$InputString</InputString>" +
                    "<ClientCode>$ClientCode</ClientCode>" +
                    "</lyf:DLChangePhone>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";
            // Unlike the registration envelope, this one has no DecryptStr or TestFlg elements. A
            // null workGuid throws here and yields an empty result.
            changePhoneSoapXmlReq = changePhoneSoapXmlReq.replace("$WorkGuid", Base64.encodeBase64String(workGuid.getBytes()));
            changePhoneSoapXmlReq = changePhoneSoapXmlReq.replace("$ClientCode", LaiyifenConstants.LYR_CLIENT_CODE);
            changePhoneSoapXmlReq = changePhoneSoapXmlReq.replace("$InputString", inputString);
            String resultXml = HttpClientCallSoapUtil.doPostSoap(LaiyifenConstants.LYF_WEBSERVICE_URL,changePhoneSoapXmlReq);
            String changePhoneSoapXmlRes = HttpClientCallSoapUtil.regex(resultXml, "SOAP-ENV:Body");
            // The response element is returned unchecked, so a service-side error still comes back
            // as a non-empty JSON string.
            JSONObject changePhoneResJson = XML.toJSONObject(changePhoneSoapXmlRes).getJSONObject("rpc:DLChangePhoneResponse");
            log.info("TelrilorAPI 调用 changePhone 耗时cost={}, 方法返回结果，soapXmlResult={}", System.currentTimeMillis() - start, resultXml);
            return changePhoneResJson.toString();
        } catch (Exception e) {
            log.error("TelrilorAPI 调用 changePhone 报错，error="+ e.getMessage(), e);
        }
        return "";
    }


    /**
     * 注销对应的来伊份会员
     * @param phone 手机号
     * @param workGuid 会员工单
     */
    public static String cancelMember(String phone, String workGuid) {
        long start = System.currentTimeMillis();
        //1、拼接退会输入参数
        String cancelInputStringReq = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SiebelMsg>" +
                "<Phone>$Phone</Phone>" + //手机号
                "</SiebelMsg>";
        // Only the phone identifies the member to cancel. The work GUID supplied with it must come
        // from an earlier getWorkGuid call.
        cancelInputStringReq = cancelInputStringReq.replace("$Phone", XML.escape(phone));
        String inputString = "";

        try {
            // Same encryption as the other member calls, so the service must hold the same work
            // key for this work GUID.
            inputString = LYF3DESUtils.encrypt(cancelInputStringReq, LaiyifenConstants.LYR_WORK_KEY);

            //拼接退会接口请求对象参数
            String cancelSoapXmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:lyf=\"http://siebel.com/WebService/LYFDLWS\">" +
                    "<soapenv:Header/>" +
                    "<soapenv:Body>" +
                    "<lyf:MemberQuit>" +
                    "<WorkGuid>$WorkGuid</WorkGuid>" +
                    "<InputString>$InputString</InputString>" +
                    "<ClientCode>$ClientCode</ClientCode>" +
                    "</lyf:MemberQuit>" +
                    "</soapenv:Body>" +
                    "</soapenv:Envelope>";
            cancelSoapXmlReq = cancelSoapXmlReq.replace("$WorkGuid", Base64.encodeBase64String(workGuid.getBytes()));
            cancelSoapXmlReq = cancelSoapXmlReq.replace("$ClientCode", LaiyifenConstants.LYR_CLIENT_CODE);
            cancelSoapXmlReq = cancelSoapXmlReq.replace("$InputString", inputString);
            String resultXml = HttpClientCallSoapUtil.doPostSoap(LaiyifenConstants.LYF_WEBSERVICE_URL,cancelSoapXmlReq);
            String cancelSoapXmlRes = HttpClientCallSoapUtil.regex(resultXml, "SOAP-ENV:Body");
            // The reply is returned without checking its error code. An empty string means an
            // exception occurred on this side.
            JSONObject cancelResJson = XML.toJSONObject(cancelSoapXmlRes).getJSONObject("rpc:MemberQuitResponse");
            log.info("TelrilorAPI 调用 cancelMember 耗时cost={}, 方法返回结果，soapXmlResult={}", System.currentTimeMillis() - start, resultXml);
            return cancelResJson.toString();
        } catch (Exception e) {
            log.error("TelrilorAPI 调用 cancelMember 报错，error="+ e.getMessage(), e);
        }
        return "";
    }




    /**
     * 根据RSA公钥，加密指定内容 siebelMsg xml
     */
    private static String encryptSiebelMsgByRSA(String keye, String keyn) {
        // This plaintext hands the work key and client code to the service. After RSA encryption
        // it is the only input to the GUID request.
        String siebelMsgXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
                "<SiebelMsg>" +
                "<WorkKey>$workKey</WorkKey>" +
                "<ClientCode>$clientCode</ClientCode>" +
                "</SiebelMsg>";
        siebelMsgXml = siebelMsgXml.replace("$workKey", LaiyifenConstants.LYR_WORK_KEY);
        siebelMsgXml = siebelMsgXml.replace("$clientCode", LaiyifenConstants.LYR_CLIENT_CODE);
        // The Java literal "\\\\" is two backslash characters. So any doubled backslash in the
        // substituted values becomes one: a\\b is sent as a\b.
        siebelMsgXml = siebelMsgXml.replace("\\\\", "\\");
        String result = "";
        try {
            // On failure the error is logged and an empty string is returned rather than thrown.
            result = LYFRSAEncrptUtils.encrypt(siebelMsgXml, keye, keyn);
        } catch (Exception e) {
            log.error("TelrilorAPI 调用 encryptSiebelMsgByRSA报错，error="+ e.getMessage(), e);
        }
        return result;
    }

    /**
     * 生成工单ID WorkGuid
     * @param workGuidInput 工单id请求输入参数
     */
    private static String workGuidGeneration(String workGuidInput) {
        //拼接工单id生成请求对象参数
        String workGuidSoapXmlReq = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:lyf=\"http://siebel.com/WebService/LYFDecryptWS\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<lyf:WorkGuidGeneration>" +
                "<InputString>$inputString</InputString>" +
                "</lyf:WorkGuidGeneration>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
        // This request carries no ClientCode element. The client code travels inside the
        // RSA-encrypted input instead.
        workGuidSoapXmlReq = workGuidSoapXmlReq.replace("$inputString", workGuidInput);
        String resultXml = HttpClientCallSoapUtil.doPostSoap(LaiyifenConstants.LYF_WEBSERVICE_URL,workGuidSoapXmlReq);
        String workGuidSoapXmlRes = HttpClientCallSoapUtil.regex(resultXml, "SOAP-ENV:Body");
        JSONObject workGuidJson = XML.toJSONObject(workGuidSoapXmlRes).getJSONObject("rpc:WorkGuidGenerationResponse");
        // Same success convention as the key request: zero means OutString holds the result.
        Integer errorSpcCode = workGuidJson.getInt("Error_spcCode");
        String workGuid = "";
        if(0 == errorSpcCode){
            String workGuid3DES = workGuidJson.getString("OutString");
            // The GUID reply is 3DES-encrypted with the work key sent in the request. It decrypts
            // to XML whose OutputParameter holds the WorkGuid.
            String workGuidXml = LYF3DESUtils.decrypt(workGuid3DES, LaiyifenConstants.LYR_WORK_KEY);
            JSONObject workGuidParamJSON =  XML.toJSONObject(workGuidXml).getJSONObject("OutputParameter");
            // Returned as plain text. The member calls Base64-encode it themselves when they put
            // it in their envelopes.
            workGuid = workGuidParamJSON.getString("WorkGuid");
        }else{
            log.warn("TelrilorAPI 调用 workGuidGeneration 方法返回失败，soapXmlResult="+resultXml);
        }
        return workGuid;
    }

}
