// Stand-in backend for this app's REST API: passwords — reset by SMS code, change with the old one (/api/user/loginForUsers, /api/user/users/password/phone).
package stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register(Router router, Store store) {
        // The SMS codes issued, the last one per phone; a code is used up by a successful reset.
        Map<String, String> codeByPhone = new HashMap<>();

        // ForgetActivity "get code": ?phone= of a user -> {}. There is no SMS here: the code is
        // printed to stdout as "stub sms: code <code> for <phone>" for a person or a test to read.
        router.onOpen("GET", "/api/user/loginForUsers/getCaptcha", req -> {
            String phone = req.query("phone");
            if (phone == null || phone.isEmpty()) {
                throw ApiError.badRequest("请填写手机号");
            }
            if (store.findOne("users", "phone", phone) == null) {
                throw ApiError.notFound("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codeByPhone.put(phone, code);
            System.out.println("stub sms: code " + code + " for " + phone);
            return Response.json(new JsonObject());
        });

        // ForgetActivity "submit": {"phone","verify","password"} -> {} once the code matches
        router.onOpen("PUT", "/api/user/users/password/phone", req -> {
            JsonObject body = req.jsonBody();
            String phone = Store.str(body, "phone");
            String verify = Store.str(body, "verify");
            String password = Store.str(body, "password");
            if (phone == null || verify == null || password == null || password.isEmpty()) {
                throw ApiError.badRequest("手机号、验证码和密码不能为空");
            }
            JsonObject user = store.findOne("users", "phone", phone);
            if (user == null) {
                throw ApiError.notFound("该手机号未注册");
            }
            if (!verify.equals(codeByPhone.get(phone))) {
                throw ApiError.badRequest("验证码错误");
            }
            codeByPhone.remove(phone);
            user.addProperty("password", password);
            return Response.json(new JsonObject());
        });

        // PUT /api/user/loginForUsers takes two bodies: ChangePwdActivity's
        // {"password","originalPassword","phone"}, and PersonActivity's whole User (profile edit).
        router.on("PUT", "/api/user/loginForUsers", req -> {
            JsonObject body = req.jsonBody();
            if (body.has("password") && body.has("originalPassword")) {
                return changePassword(store, body);
            }
            return ProfileApi.save(req);
        });
    }

    /** The user with that phone, if the original password is theirs, gets the new one -> {}. */
    private static Response changePassword(Store store, JsonObject body) {
        String password = Store.str(body, "password");
        if (password == null || password.isEmpty()) {
            throw ApiError.badRequest("新密码不能为空");
        }
        JsonObject user = store.findOne("users", "phone", Store.str(body, "phone"));
        if (user == null) {
            throw ApiError.notFound("用户不存在");
        }
        if (!Store.str(user, "password").equals(Store.str(body, "originalPassword"))) {
            throw ApiError.badRequest("原密码错误");
        }
        user.addProperty("password", password);
        return Response.json(new JsonObject());
    }
}
