/*
 * Loads the code page's title, label, button text and description lines from Pdu.dp keys. The
 * lines are parsed from a JSON array of strings.
 */
package cn.net.eldatia.liantigou.economist.units.code.viewmodel;

import cn.net.liantigou.pdu.Pdu;
import cn.net.eldatia.liantigou.economist.pdu.base.ApiStructure;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import java.util.List;

public class CodeViewModel extends ApiStructure {
    public String description_label;
    public List<String> description_text;
    public String btn;
    public String title;

    @Override
    public void load() {
        title = Pdu.dp.get("u.code.topbar.title");
        description_label = Pdu.dp.get("u.code.description.label");
        btn = Pdu.dp.get("u.code.btn");
        description_text = JsonUtil.toJSONArray(Pdu.dp.get("u.code.description.text"), String.class);
    }

    /**
     * Joins the lines with a newline after each one, so ["a","b"] gives "a\nb\n". A null or empty
     * list gives "".
     */
    public String getDescriptionTextContent(){
        String content = "";
        if (description_text != null && description_text.size() > 0){
            for (String line : description_text) {
                content += line + "\n";
            }
        }
        return content;
    }
}
