/*
 * Request body for a QR code with parameters. The scene sits two levels down, in
 * action_info.scene. The test's example is expire_seconds 600, action_name QR_SCENE and scene_id
 * 7.
 */
package com.wechat.vo;

/**
 * 生成带参数二维码请求
 */
public class QRCode {

    /**
     * Lifetime in seconds. The reply echoes it back, and the test expects 600.
     */
    private Integer expire_seconds;

    private String action_name;

    /**
     * Wraps the scene, because the JSON nests the scene under action_info.
     */
    private ActionInfo action_info;

    public Integer getExpire_seconds() {
        return expire_seconds;
    }

    public void setExpire_seconds(Integer expire_seconds) {
        this.expire_seconds = expire_seconds;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public ActionInfo getAction_info() {
        return action_info;
    }

    public void setAction_info(ActionInfo action_info) {
        this.action_info = action_info;
    }

    /**
     * 二维码详细信息
     */
    public static class ActionInfo {

        private Scene scene;

        public Scene getScene() {
            return scene;
        }

        public void setScene(Scene scene) {
            this.scene = scene;
        }
    }

    /**
     * 场景值
     */
    public static class Scene {

        /**
         * A scene is given either by this numeric id or by scene_str.
         */
        private Integer scene_id;

        private String scene_str;

        public Integer getScene_id() {
            return scene_id;
        }

        public void setScene_id(Integer scene_id) {
            this.scene_id = scene_id;
        }

        public String getScene_str() {
            return scene_str;
        }

        public void setScene_str(String scene_str) {
            this.scene_str = scene_str;
        }
    }
}
