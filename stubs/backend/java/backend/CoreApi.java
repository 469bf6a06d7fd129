// Part of the backend stand-in: the start. startup/init sends the configuration, the page texts
// and the catalogue (and the user's own data when signed in) into the data pool, and the command
// to run: the guide on an install's first start, else the login page or the main tabs.
package backend;

import com.alibaba.fastjson.JSONObject;

public class CoreApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("startup/init", call -> {
            JSONObject db = call.backend.db;
            call.dp("c", db.getJSONObject("c"))
                    .dp("u", db.getJSONObject("u"));
            JSONObject p = (JSONObject) db.getJSONObject("p").clone();
            JSONObject user = call.user();
            if (user != null) p.put("user", user.getJSONObject("dp"));
            call.dp("p", p);
            String cmd;
            if (!db.getJSONObject("guided").containsKey(call.device)) {
                cmd = "openUnit://startup_first";
            } else if (user == null) {
                cmd = "openUnit://portal";
            } else {
                cmd = db.getJSONObject("c").getString("home_cmd");
            }
            call.ok(Call.obj("cmd", cmd));
        });
        // The data pool afresh (a pull to refresh): configuration, page texts, catalogue, the user's data.
        backend.on("dp_update/init", call -> {
            JSONObject db = call.backend.db;
            call.dp("c", db.getJSONObject("c")).dp("u", db.getJSONObject("u"));
            JSONObject p = (JSONObject) db.getJSONObject("p").clone();
            JSONObject user = call.user();
            if (user != null) p.put("user", user.getJSONObject("dp"));
            call.dp("p", p).ok(null);
        });
        // The guide is shown once per install; it then leads to login or the main tabs.
        backend.on("unit/startup_first", call -> {
            JSONObject db = call.backend.db;
            db.getJSONObject("guided").put(call.device, true);
            JSONObject guide = (JSONObject) db.getJSONObject("guide").clone();
            guide.put("cmd", call.user() == null ? "openUnit://portal" : db.getJSONObject("c").getString("home_cmd"));
            call.ok(guide);
        });
    }
}
