// Stand-in for the unit framework's command runner (the maker's library, not served).
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

/**
 * Runs a command: "openUnit://<key>?a=b" makes the unit <units package>.<key>.<Key>, gives it the
 * query as JSON in its param, and opens it; "<method>://<options>" calls that page method, as
 * method(Activity, String) or method(String), on the page in front.
 */
public class Cmd {
    public void run(Context ctx, String command) {
        if (command == null || !command.contains("://")) return;
        String scheme = command.substring(0, command.indexOf("://"));
        String rest = command.substring(command.indexOf("://") + 3);
        Activity sender = ctx instanceof Activity ? (Activity) ctx : Pdu.top();
        try {
            if ("openUnit".equals(scheme)) {
                openUnit(rest, command, sender);
            } else {
                callPage(scheme, Uri.decode(rest));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("command failed: " + command, e);
        }
    }

    private void openUnit(String rest, String command, Activity sender) throws ReflectiveOperationException {
        int q = rest.indexOf('?');
        String key = q < 0 ? rest : rest.substring(0, q);
        JSONObject param = new JSONObject();
        if (q >= 0) {
            for (String pair : rest.substring(q + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                param.put(Uri.decode(k), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        String cls = Pdu.unitsPackage + "." + key + "." + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        Object unit;
        try {
            unit = Class.forName(cls).getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("Pdu", "no unit " + key);
            return;
        }
        unit.getClass().getField("param").set(unit, param.toJSONString());
        unit.getClass().getMethod("open", String.class, Activity.class).invoke(unit, command, sender);
    }

    private void callPage(String method, String options) throws ReflectiveOperationException {
        Activity page = Pdu.top();
        if (page == null) return;
        for (Class<?> c = page.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(method)) continue;
                m.setAccessible(true);
                if (m.getParameterCount() == 2) {
                    m.invoke(page, page, options);
                    return;
                } else if (m.getParameterCount() == 1) {
                    m.invoke(page, options);
                    return;
                }
            }
        }
    }
}
