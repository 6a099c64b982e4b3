// Part of the server stand-in (the real backend can't be had): PostService's answers that name pages of the server.
package stub.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostServicePages extends Service {
    public PostServicePages(Store store) {
        super(store);
        on("getFyUrl", new Method() {
            public Reply call(JSONObject req) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("URL", "http://" + StubServer.address() + "/versions/fyfy.html");
                return Reply.row(row);
            }
        });
    }

    @Override
    public String name() {
        return "PostService";
    }
}
