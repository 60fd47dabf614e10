/*
 * Fetches the words of the day from the dictionary API with Volley and hands them to a
 * LoadCallBackListenerOut. A request goes out only when NetworkUtils reports a connection; it
 * carries the session token as a bearer header and is queued on the app-wide request queue. Volley
 * delivers the reply on the main thread, where its JSON is turned into Wordday objects, and the
 * list reaches onSuccess whether parsing finished or not.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import japanese.free.english.dictionary.model.entity.Wordday;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorddayInterator {

    /**
     * Used for the network check and to read the session token.
     */
    private Context context;

    public WorddayInterator(Context context) {
        this.context = context;
    }

    /**
     * The words of the day from the server, newest first. Offline, nothing is sent and
     * onErrorNoNetwork gets an empty list. A word without audio has the text "null" as audio_uk.
     */
    public void GetList(final LoadCallBackListenerOut<ArrayList<Wordday>> listener) {
        // Shared by both outcomes: left empty when offline, filled by the response handler
        // otherwise.
        final ArrayList<Wordday> arrayList = new ArrayList<>();
        if (NetworkUtils.hasNetWork(context)) {
            String url = "https://dictionary-api.example/api/dictionaries/cambridge-dictionary-english-japanese/wordday";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // When success is not true, an empty list is delivered.
                                if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                                    JSONArray jData = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < jData.length(); i++) {
                                        JSONObject jObj = jData.getJSONObject(i);

                                        // Every field is read with getString, so the id arrives as
                                        // text and is parsed back to int, and any JSON null
                                        // becomes the text "null"; a missing key throws
                                        // JSONException.
                                        arrayList.add(new Wordday(Integer.parseInt(jObj.getString("id")),
                                                jObj.getString("word"),
                                                jObj.getString("code"),
                                                jObj.getString("type"),
                                                jObj.getString("spelling_uk"),
                                                jObj.getString("spelling_us"),
                                                jObj.getString("audio_uk"),
                                                jObj.getString("audio_us"),
                                                jObj.getString("img"),
                                                jObj.getString("define"),
                                                jObj.getString("color"),
                                                jObj.getString("created")));
                                    }
                                }
                            } catch (JSONException exception) {
                                // A parse error stops the loop, and the items added before it are
                                // still delivered below.
                                exception.printStackTrace();
                            }

                            // Reached after every parse attempt, so onSuccess fires even for a
                            // false success flag or malformed JSON.
                            listener.onSuccess(arrayList);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The token is read when Volley builds the headers, not when GetList is
                    // called.
                    params.put("Authorization", "Bearer " + Session.getToken(context));
                    return params;
                }
            };
            // The request runs asynchronously; GetList returns before any callback.
            App.getInstance().addToRequestQueue(stringRequest);
        } else {
            // Offline, the callback runs synchronously, before GetList returns.
            listener.onErrorNoNetwork(arrayList);
        }
    }
}
