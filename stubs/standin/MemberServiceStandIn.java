package standin;

import static com.business.common.util.HttpClientCallSoapUtil.regex;

import com.business.common.constant.ConnectorConstants.LaiyifenConstants;
import com.sun.net.httpserver.HttpServer;
import com.telrilor.util.LYF3DESUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * Stand-in for the member SOAP web service at the lyf.webservice.url setting, answering by the
 * operation in the request's soapenv:Body. AESPublicKey gives its own RSA public key; WorkGuidGeneration
 * decrypts the work key and client code with its private key, checks the client code and issues a
 * WorkGuid, 3DES-encrypted with that work key; DLRegister, DLChangePhone and MemberQuit decrypt their
 * InputString with the work key of their Base64 WorkGuid and act on members kept in memory. Each reply's
 * SOAP-ENV:Body holds rpc:&lt;Operation&gt;Response with Error_spcCode (0 is success), Error_spcMessage
 * and, where a value comes back, OutString.
 */
public class MemberServiceStandIn {

    private final KeyPair keyPair;

    private final Map<String, String> workKeys = new HashMap<>();

    private final Map<String, String> members = new HashMap<>();

    private MemberServiceStandIn() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    public static HttpServer start() throws Exception {
        return StandIns.serve(LaiyifenConstants.LYF_WEBSERVICE_URL, "text/xml", new MemberServiceStandIn()::handle);
    }

    private String handle(String path, Map<String, String> query, String body) throws Exception {
        String request = regex(body, "soapenv:Body");
        Matcher operation = Pattern.compile("<\\w+:(\\w+)>").matcher(request);
        operation.find();
        String code = "0";
        String message = "成功";
        String outString;
        try {
            outString = answer(operation.group(1), request);
        } catch (IllegalStateException e) {
            code = "1";
            message = e.getMessage();
            outString = null;
        }
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
                + "<rpc:" + operation.group(1) + "Response xmlns:rpc=\"http://siebel.com/WebService\">"
                + "<Error_spcCode>" + code + "</Error_spcCode><Error_spcMessage>" + message + "</Error_spcMessage>"
                + (outString == null ? "" : "<OutString>" + outString + "</OutString>")
                + "</rpc:" + operation.group(1) + "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /**
     * The OutString of an operation, or null; a refusal throws IllegalStateException with its message.
     */
    private String answer(String operation, String request) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        if ("AESPublicKey".equals(operation)) {
            String keys = "<OutputParameter><KEYE>" + publicKey.getPublicExponent() + "</KEYE><KEYN>"
                    + publicKey.getModulus().toString(16) + "</KEYN></OutputParameter>";
            return Base64.encodeBase64String(keys.getBytes(StandardCharsets.UTF_8));
        }
        if ("WorkGuidGeneration".equals(operation)) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] data = Base64.decodeBase64(regex(request, "InputString"));
            int blockSize = publicKey.getModulus().bitLength() / 8;
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                plain.write(cipher.doFinal(data, offset, blockSize));
            }
            String input = new String(plain.toByteArray(), StandardCharsets.UTF_8);
            if (!LaiyifenConstants.LYR_CLIENT_CODE.equals(regex(input, "ClientCode"))) {
                throw new IllegalStateException("客户端编码无效");
            }
            String workGuid = UUID.randomUUID().toString();
            workKeys.put(workGuid, regex(input, "WorkKey"));
            return LYF3DESUtils.encrypt("<OutputParameter><WorkGuid>" + workGuid + "</WorkGuid></OutputParameter>", workKeys.get(workGuid));
        }
        String workKey = workKeys.get(new String(Base64.decodeBase64(regex(request, "WorkGuid")), StandardCharsets.UTF_8));
        if (workKey == null) {
            throw new IllegalStateException("WorkGuid 无效");
        }
        String input = LYF3DESUtils.decrypt(regex(request, "InputString"), workKey);
        String phone = regex(input, "DLChangePhone".equals(operation) ? "OldPhone" : "Phone");
        if ("DLRegister".equals(operation)) {
            if (members.putIfAbsent(phone, regex(input, "Name")) != null) {
                throw new IllegalStateException("手机号已注册");
            }
            return null;
        }
        if (!members.containsKey(phone)) {
            throw new IllegalStateException("手机号不存在");
        }
        if ("DLChangePhone".equals(operation)) {
            if (members.putIfAbsent(regex(input, "NewPhone"), members.get(phone)) != null) {
                throw new IllegalStateException("新手机号已注册");
            }
        } else if (!"MemberQuit".equals(operation)) {
            throw new IllegalStateException("未知操作 " + operation);
        }
        members.remove(phone);
        return null;
    }
}
