/*
 * Backend stand-in: the account endpoints (sign-in, SMS codes, registration, password, phone, profile, version).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

final class Accounts {

    private Accounts() {
    }

    static void register(Backend b) {
        b.load("accounts.json");
        b.on("login", f -> {
            JsonObject user = b.find("users", "tel", f.get("tel"));
            if (user == null || !Backend.str(user, "pwd").equals(f.get("pwd"))) {
                throw new Backend.Refused("账号或密码错误");
            }
            JsonObject login = new JsonObject();
            login.add("uid", user.get("uid"));
            return login;
        });
        b.on("getTelCode", f -> {
            String tel = f.get("tel");
            if (tel == null || !tel.matches("1\\d{10}")) {
                throw new Backend.Refused("请输入正确的手机号");
            }
            boolean known = b.find("users", "tel", tel) != null;
            if ("2".equals(f.get("type")) && !known) {
                throw new Backend.Refused("该手机号未注册");
            }
            if (!"2".equals(f.get("type")) && known) {
                throw new Backend.Refused("该手机号已注册");
            }
            b.issueCode(tel);
            return "验证码已发送";
        });
        b.on("register", f -> {
            if (b.find("users", "tel", f.get("tel")) != null) {
                throw new Backend.Refused("该手机号已注册");
            }
            checkPassword(f);
            b.checkCode(f.get("tel"), f.get("code"));
            JsonObject user = new JsonObject();
            String uid = String.valueOf(b.table("users").size() + 1);
            user.addProperty("uid", uid);
            user.addProperty("tel", f.get("tel"));
            user.addProperty("pwd", f.get("pwd"));
            user.addProperty("name", f.get("name"));
            user.addProperty("header", "");
            user.addProperty("integral", "0");
            user.addProperty("perfect", 2);
            user.addProperty("token", uid + "." + Integer.toHexString(b.random.nextInt()));
            b.table("users").add(user);
            return "注册成功";
        });
        b.on("updPwd", f -> {
            JsonObject user = b.find("users", "tel", f.get("tel"));
            if (user == null) {
                throw new Backend.Refused("该手机号未注册");
            }
            checkPassword(f);
            b.checkCode(f.get("tel"), f.get("code"));
            user.addProperty("pwd", f.get("pwd"));
            return "密码修改成功";
        });
        b.on("updUserTel", f -> {
            JsonObject user = b.user(f);
            if (b.find("users", "tel", f.get("tel")) != null) {
                throw new Backend.Refused("该手机号已注册");
            }
            b.checkCode(f.get("tel"), f.get("code"));
            user.addProperty("tel", f.get("tel"));
            return "绑定成功";
        });
        b.on("getUserInfo", f -> {
            JsonObject info = b.user(f).deepCopy();
            info.remove("pwd");
            return info;
        });
        b.on("getVersions", f -> {
            if (!"1".equals(f.get("app"))) {
                throw new Backend.Refused("未知的应用");
            }
            return b.state.get("version");
        });
    }

    private static void checkPassword(Map<String, String> f) {
        String pwd = f.get("pwd");
        if (pwd == null || pwd.length() < 6) {
            throw new Backend.Refused("密码至少6位");
        }
        if (!pwd.equals(f.get("pwd2"))) {
            throw new Backend.Refused("两次密码不一致");
        }
    }
}
