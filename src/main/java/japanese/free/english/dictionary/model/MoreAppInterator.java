/*
 * Fetches the list of other apps with one authenticated Volley GET and turns each object in the
 * response's data array into a MoreApp. The list is built asynchronously on the request queue and
 * handed to the listener once a response or error arrives. Parsing problems are logged rather than
 * reported, so the listener still gets whatever entries were parsed.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import japanese.free.english.dictionary.model.entity.MoreApp;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppInterator {

    /**
     * context is used only to read the session token for the header. type is sent as the type
     * query parameter.
     */
    public static void GetListMoreApp(final Context context, String type, final LoadCallBackListenerOut<ArrayList<MoreApp>> listener) {
        // Created before the request and shared by both callbacks, so the error path delivers it
        // empty.
        final ArrayList<MoreApp> arrayList = new ArrayList<>();
        String url= "https://dictionary-api.example/api/moreapp/list?type="+ type;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Only the string "true" (in any letter case) counts as success. Any
                            // other value skips parsing and delivers an empty list.
                            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                                JSONArray jData = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jData.length(); i++) {
                                    JSONObject jObj = jData.getJSONObject(i);

                                    // get field
                                    int id = Integer.parseInt(jObj.getString("id"));
                                    String name = jObj.getString("name");
                                    String pack = jObj.getString("pack");
                                    String img = jObj.getString("img");
                                    int rate = Integer.parseInt(jObj.getString("rate"));

                                    MoreApp moreApp = new MoreApp(id,name,pack,img,rate);
                                    arrayList.add(moreApp);
                                }
                            }
                        } catch (JSONException exception) {
                            // A JSONException stops the loop, but entries added before it are
                            // still delivered below.
                            exception.printStackTrace();
                        }

                        listener.onSuccess(arrayList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error reaches onErrorNoNetwork with the still-empty list.
                listener.onErrorNoNetwork(arrayList);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer "+Session.getToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(stringRequest);
    }
}
