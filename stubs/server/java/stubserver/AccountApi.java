// Stands in for the app's back end: the account endpoints (codes, sign-up, sign-in, passwords, phones, devices, guests).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

/** Parameter names and methods as the app sends them (ui/acty/LoginActy, RegisitActy, FindPwdActy, ...). */
public final class AccountApi {

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.route("POST", "/v1/public/vericode", AccountApi::verificationCode);
        server.route("POST", "/v1/public/signup", AccountApi::signUp);
        server.route("POST", "/v1/public/signin", AccountApi::signIn);
        server.route("POST", "/v1/public/resetpassword", AccountApi::resetPassword);
        server.route("POST", "/v1/public/third-part-signin", AccountApi::thirdPartySignIn);
        server.route("POST", "/v1/public/phoneNumber", AccountApi::bindPhone);
        server.route("POST", "/v1/public/anonymous-signin", call -> call.store.addGuest());
        server.route("POST", "/v1/public/anonymous-signout", AccountApi::guestSignOut);
        server.route("PATCH", "/v1/user/signin-info", AccountApi::saveDevice);
        server.route("DELETE", "/v1/user/{id}/signin-info", AccountApi::removeDevice);
        server.route("POST", "/v1/user/{id}/updatePassWord", AccountApi::changePassword);
        server.route("POST", "/v1/user/{id}/updatePhoneNumber", AccountApi::changePhone);
        server.route("POST", "/v1/user/{id}/role", call -> Store.view(existing(call)).get("serviceType"));
        server.route("POST", "/v1/user/{id}", AccountApi::user);
        server.route("PUT", "/v1/user/{id}", AccountApi::updateInfo);
    }

    /** The accounts and devices as they are now: the job returned drops the accounts made since and puts the devices back (a test undoes its sign-ups with it). */
    public static Runnable keep(Store store) {
        synchronized (store) {
            List<JsonObject> users = new ArrayList<>(store.users);
            List<JsonObject> devices = new ArrayList<>(store.devices);
            return () -> {
                synchronized (store) {
                    store.users.removeIf(user -> users.stream().noneMatch(kept -> kept == user));
                    store.devices.clear();
                    store.devices.addAll(devices);
                }
            };
        }
    }

    private static JsonObject existing(Call call) {
        JsonObject user = call.store.user(call.id());
        if (user == null) {
            throw new Failure("用户不存在");
        }
        return user;
    }

    /**
     * The user's own record with the counts of their orders in each tab and of the accounts they invited; the charge
     * settings the personal centre posts (charge and starting price in fen, starting minutes) are kept first.
     */
    private static JsonObject user(Call call) {
        String[] settings = {"charge", "startingMinute", "startingPrice"};
        boolean setting = Arrays.stream(settings).anyMatch(name -> call.param(name) != null);
        JsonObject user = setting ? call.self(call.id()) : existing(call);
        for (String name : settings) {
            if (call.param(name) != null) {
                user.addProperty(name, Integer.parseInt(call.param(name)));
            }
        }
        JsonObject view = call.store.own(user);
        for (var count : OrderApi.counts(call.store, user.get("uId").getAsLong()).entrySet()) {
            view.add(count.getKey(), count.getValue());
        }
        view.addProperty("directNextUserNum", CentreApi.invited(call.store, user.get("uId").getAsLong()));
        return view;
    }

    /** condition 2: for a phone not registered yet; none: for a registered one; 3 (binding): any. */
    private static JsonObject verificationCode(Call call) {
        String phone = call.required("phoneNum", "请输入手机号");
        boolean registered = call.store.byPhone(phone) != null;
        String condition = call.param("condition");
        if ("2".equals(condition) && registered) {
            throw new Failure("该手机号已注册");
        }
        if (condition == null && !registered) {
            throw new Failure("该手机号未注册");
        }
        call.store.issueCode(phone);
        return null;
    }

    private static JsonObject signUp(Call call) {
        String phone = call.required("phoneNum", "请输入手机号");
        String password = call.required("password", "请输入密码");
        if (call.store.byPhone(phone) != null) {
            throw new Failure("该手机号已注册");
        }
        if (!"0".equals(call.param("needVeriCode"))) {
            call.store.useCode(phone, call.param("veriCode"));
        }
        JsonObject user = call.store.addUser();
        user.addProperty("phoneNumber", phone);
        user.addProperty("password", password);
        user.addProperty("isHasPassWord", 1);
        user.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("location", call.param("locationCity"));
        keepInviter(call, user);
        call.store.saveDevice(user.get("uId").getAsLong(), call);
        return call.store.own(user);
    }

    /** An invite link's referral code is the inviter's uId (zero-padded): the new account keeps it, and when it joined. */
    private static void keepInviter(Call call, JsonObject user) {
        String code = call.param("referralCode");
        if (code != null && code.matches("[0-9]+") && call.store.user(Long.parseLong(code)) != null) {
            user.addProperty("lastFriendUid", Long.parseLong(code));
            user.addProperty("registrationTime", System.currentTimeMillis() / 1000L);
        }
    }

    private static JsonObject signIn(Call call) {
        String phone = call.required("phoneNum", "请输入手机号");
        JsonObject user = call.store.byPhone(phone);
        if (user == null) {
            throw new Failure("该手机号未注册");
        }
        if (!call.required("password", "请输入密码").equals(Store.text(user, "password"))) {
            throw new Failure("密码错误");
        }
        call.store.saveDevice(user.get("uId").getAsLong(), call);
        return call.store.signedIn(user);
    }

    private static JsonObject resetPassword(Call call) {
        String phone = call.required("phoneNum", "请输入手机号");
        String password = call.required("password", "请输入新密码");
        JsonObject user = call.store.byPhone(phone);
        if (user == null) {
            throw new Failure("该手机号未注册");
        }
        call.store.useCode(phone, call.param("veriCode"));
        user.addProperty("password", password);
        user.addProperty("isHasPassWord", 1);
        return null;
    }

    /** Signs in a WeChat (1), QQ (2) or Weibo (3) account, creating it on its first sign-in; isBind 1: no phone bound yet. */
    private static JsonObject thirdPartySignIn(Call call) {
        int type = Integer.parseInt(call.required("thirdAuthType", "缺少第三方类型"));
        String id = call.required("thirdAuthId", "缺少第三方账号");
        String unionId = call.param("wechatUnionId");
        JsonObject user = call.store.byThirdParty(type, id, unionId);
        if (user == null) {
            user = call.store.addUser();
            user.addProperty("thirdAuthType", type);
            user.addProperty("thirdAuthId", id);
            user.addProperty("wechatUnionId", unionId);
            user.addProperty("nickName", call.param("nickName"));
            user.addProperty("avatar", call.param("avatar"));
            user.addProperty("gender", call.param("gender") == null || call.param("gender").isEmpty() ? 0 : Integer.parseInt(call.param("gender")));
        }
        user.addProperty("thirdAuthToken", call.param("thirdAuthToken"));
        user.addProperty("isBind", Store.text(user, "phoneNumber") == null ? 1 : 0);
        call.store.saveDevice(user.get("uId").getAsLong(), call);
        return call.store.signedIn(user);
    }

    /**
     * Binds a phone to a third-party account. A phone that already has an account takes the third-party
     * account over (isBindedRegistedPhone 1) and the answer is that account.
     */
    private static JsonObject bindPhone(Call call) {
        JsonObject user = call.store.user(Long.parseLong(call.required("uId", "缺少用户")));
        if (user == null) {
            throw new Failure("用户不存在");
        }
        String phone = call.required("phoneNumber", "请输入手机号");
        call.store.useCode(phone, call.param("veriCode"));
        JsonObject owner = call.store.byPhone(phone);
        if (owner != null && owner != user) {
            for (String name : new String[]{"thirdAuthType", "thirdAuthId", "thirdAuthToken", "wechatUnionId"}) {
                owner.add(name, user.get(name));
            }
            call.store.users.remove(user);
            owner.addProperty("isBindedRegistedPhone", 1);
            user = owner;
        } else {
            user.addProperty("phoneNumber", phone);
            user.addProperty("isBindedRegistedPhone", 0);
            keepInviter(call, user);
        }
        user.addProperty("isBind", 0);
        return call.store.own(user);
    }

    private static JsonObject guestSignOut(Call call) {
        long uId = Long.parseLong(call.required("uid", "缺少游客"));
        call.store.guests.removeIf(guest -> guest.get("uId").getAsLong() == uId);
        return null;
    }

    /** A device's push token, for a signed-in user or (uId 0) a guest. */
    private static JsonObject saveDevice(Call call) {
        long uId = Long.parseLong(call.required("uId", "缺少用户"));
        if (uId != 0) {
            call.self(uId);
        }
        call.store.saveDevice(uId, call);
        return null;
    }

    /**
     * Unbinds the device of the user the path names (the one with this push token, or every one when none is given):
     * the app calls it once it has signed out (ThirdBindPhoneActy's back), so no account is asked for.
     */
    private static JsonObject removeDevice(Call call) {
        long uId = call.id();
        String token = call.param("deviceToken");
        call.store.devices.removeIf(device -> device.get("uId").getAsLong() == uId
                && (token == null || token.isEmpty() || token.equals(Store.text(device, "deviceToken"))));
        return null;
    }

    /** Needs the code sent to the user's phone, and the old password when the account has one. */
    private static JsonObject changePassword(Call call) {
        JsonObject user = call.self(call.id());
        String password = call.required("password", "请输入新密码");
        if (user.has("isHasPassWord") && user.get("isHasPassWord").getAsInt() == 1
                && !String.valueOf(call.param("oldPassword")).equals(Store.text(user, "password"))) {
            throw new Failure("原密码错误");
        }
        call.store.useCode(Store.text(user, "phoneNumber"), call.param("veriCode"));
        user.addProperty("password", password);
        user.addProperty("isHasPassWord", 1);
        return call.store.own(user);
    }

    /** Needs the password and the code sent to the new phone, which must not have an account. */
    private static JsonObject changePhone(Call call) {
        JsonObject user = call.self(call.id());
        String phone = call.required("phoneNum", "请输入手机号");
        if (!String.valueOf(call.param("password")).equals(Store.text(user, "password"))) {
            throw new Failure("密码错误");
        }
        if (call.store.byPhone(phone) != null) {
            throw new Failure("该手机号已注册");
        }
        call.store.useCode(phone, call.param("veriCode"));
        user.addProperty("phoneNumber", phone);
        return call.store.own(user);
    }

    /** The gender and birthday asked for after sign-up (RegisterInfoDialog). */
    private static JsonObject updateInfo(Call call) {
        JsonObject user = call.self(call.id());
        String gender = call.param("gender");
        if (gender != null && !gender.isEmpty()) {
            user.addProperty("gender", Integer.parseInt(gender));
        }
        if (call.param("birthday") != null) {
            user.addProperty("birthday", call.param("birthday"));
        }
        return call.store.own(user);
    }
}
