// Stand-in backend for this app's REST API: users, login and app privileges (/api/user/users...).
package stub;

import com.google.gson.JsonObject;

final class UserApi {
    private UserApi() {
    }

    static void register(Router router, Store store) {
        // LoginService.getResultState: {"userName","password"} -> User + header x-auth-token
        router.onOpen("POST", "/api/user/users/check", req -> {
            JsonObject body = req.jsonBody();
            String userName = Store.str(body, "userName");
            String password = Store.str(body, "password");
            if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                throw ApiError.badRequest("用户名和密码不能为空");
            }
            JsonObject user = store.findOne("users", "userName", userName);
            if (user == null || !password.equals(Store.str(user, "password"))) {
                throw new ApiError(401, "用户名或密码错误");
            }
            String token = store.issueToken(Store.str(user, "userId"));
            return Response.json(publicUser(user)).header("x-auth-token", token);
        });

        // AppPrivilegeService: the modules and menus of the logged-in user
        router.on("GET", "/api/user/users/appPrivilege", req ->
                Response.json(req.user.getAsJsonObject("appPrivilege").deepCopy()));
    }

    /** The user as clients see it: without password and privileges. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("appPrivilege");
        return copy;
    }
}
