// Part of the backend stand-in: the main container's data. Takes the location reports of the
// "all" submit queue (action submit_location) and keeps the last one of each user or install.
package backend;

import com.alibaba.fastjson.JSONObject;

public class MainApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("submit/submit_location", call -> {
            JSONObject user = call.user();
            String who = user != null ? user.getString("id") : call.device;
            JSONObject report = Call.obj("longitude", call.data.get("longitude"), "latitude", call.data.get("latitude"),
                    "location", JSONObject.parseObject(call.str("location")));
            call.backend.db.getJSONObject("locations").put(who, report);
        });
    }
}
