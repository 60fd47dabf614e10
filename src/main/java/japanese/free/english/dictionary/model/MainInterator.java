/*
 * Serves the main screen: server calls for version checks and home content, a thesaurus lookup by
 * code, and clearing word history and favourites. CheckVersion and GetHomeServer queue Volley
 * StringRequests on App's request queue with a bearer token from Session, so their listener calls
 * happen after the method returns. GetThesaurusByCode encrypts its argument with AES_KEY to match
 * the stored code column, then decrypts the fields of the matching row. The two delete methods
 * only delegate to DatabaseHelper and report nothing.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Thesaurus;
import japanese.free.english.dictionary.utils.AES256Cipher;
import japanese.free.english.dictionary.utils.App;
import japanese.free.english.dictionary.utils.NetworkUtils;
import japanese.free.english.dictionary.utils.Session;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainInterator {
  // key for the encrypted dictionary fields
  private static final String AES_KEY = "DATABASE_KEY_PLACEHOLDER_32CHARS";

  private Context context;

  public MainInterator(Context context) {
    this.context = context;
  }

  /**
   * The raw response body goes to onSuccess unparsed. The error listener is empty, so on failure
   * the listener is never called.
   */
  public void CheckVersion(String versionApp, LoadCallBackListenerOut<String> listener) {
    String url= "https://dictionary-api.example/api/dictionaries/cambridge-dictionary-english-japanese/version?" +
            "os_version=android" +
            "&app_version="+versionApp;

    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                listener.onSuccess(response);
              }
            }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    }){
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", "Bearer "+Session.getToken(context));
        return params;
      }
    };
    App.getInstance().addToRequestQueue(stringRequest);
  }
  /**
   * Offline, it answers at once with an HTML notice through onErrorNoNetwork. Online, it POSTs
   * wordDay as the form field "created" and later delivers the content string.
   */
  public void GetHomeServer(final String wordDay, final LoadCallBackListenerOut<String> listener) {
    if(NetworkUtils.hasNetWork(context)) {
      String url = "https://dictionary-api.example/api/dictionaries/cambridge-dictionary-english-japanese/home";
      StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
              new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                  String content = "";
                  try {
                    JSONObject jsonObject = new JSONObject(response);
                    // For example, {"success":true,"data":{"content":"<p>..</p>"}} yields
                    // "<p>..</p>". A false flag or malformed JSON leaves content as "", which is
                    // still passed to onSuccess.
                    if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                      JSONObject jData = jsonObject.getJSONObject("data");
                      content = jData.getString("content");
                    }
                  } catch (JSONException exception) {
                    exception.printStackTrace();
                  }
                  listener.onSuccess(content);
                }
              }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // On a Volley error, onErrorNoNetwork receives "" instead of the offline notice.
          listener.onErrorNoNetwork("");
        }
      }) {
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> params = new HashMap<String, String>();
          params.put("created", wordDay);
          return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
          Map<String, String> params = new HashMap<>();
          // Matches the form-encoded body produced from getParams.
          params.put("Content-Type", "application/x-www-form-urlencoded");
          params.put("Authorization", "Bearer " + Session.getToken(context));
          return params;
        }
      };
      App.getInstance().addToRequestQueue(stringRequest);
    } else {
      // The notice is HTML with class "network", built around the no_network string resource, so
      // the caller can display it like server content.
      String content = "<p class=\"network\">Word of the day not load content because  </br>"+context.getResources().getString(R.string.no_network)+"</p>";
      listener.onErrorNoNetwork(content);
    }
  }
  /**
   * The stored code column holds encrypted text, so the argument is encrypted before the
   * comparison. If encoding throws, the plain code is queried instead. A miss delivers null, so
   * callers must handle a null Thesaurus.
   */
  public void GetThesaurusByCode(String code, LoadCallBackListenerOut<Thesaurus> listener) {
    try {
      code = AES256Cipher.AES_Encode(code, AES_KEY);
      code = code.trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Unlike the other methods, it builds its own helper, which is why it closes that helper at
    // the end.
    DatabaseHelper dbHelper = new DatabaseHelper(this.context,new DatabaseHelper.DatabaseHelperListener() {
      @Override
      public void startcopy() {
      }

      @Override
      public void copying(int percent) {
      }

      @Override
      public void finished() {
      }
    });
    SQLiteDatabase database = dbHelper.getWritableDatabase();

    String query = "SELECT id,word,code,spelling,ame,type FROM thesaurus WHERE code = ? LIMIT 1";

    Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(code)});

    if( cursor.moveToFirst() && cursor.getCount()!=0){
      int id              = Integer.parseInt(cursor.getString(0));
      String word         = cursor.getString(1);
      String key_bd       = cursor.getString(2);
      String spelling     = cursor.getString(3);
      String ame          = cursor.getString(4);
      String type         = cursor.getString(5);

      //aes decode compact
      try{
        key_bd         = AES256Cipher.AES_Decode(key_bd,AES_KEY);
        spelling         = AES256Cipher.AES_Decode(spelling,AES_KEY);
        ame          = AES256Cipher.AES_Decode(ame,AES_KEY);
        type         = AES256Cipher.AES_Decode(type,AES_KEY);
      }catch (Exception e){
        e.printStackTrace();
      }

      Thesaurus thesaurus = new Thesaurus();
      thesaurus.setId(id);
      thesaurus.setWord(word);
      thesaurus.setCode(key_bd);
      thesaurus.setSpelling(spelling);
      thesaurus.setAme(ame);
      thesaurus.setType(type);

      listener.onSuccess(thesaurus);
    } else {
      listener.onSuccess(null);
    }
    cursor.close();
    // Closes the helper created above.
    dbHelper.close();
  }
  /**
   * Clears the word history through the helper; no result is reported.
   */
  public void DeleteAllHistory(){
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.context,new DatabaseHelper.DatabaseHelperListener() {
      @Override
      public void startcopy() {
      }

      @Override
      public void copying(int percent) {
      }

      @Override
      public void finished() {
      }
    });
    dbHelper.DeleteAllRecentWord();

  }
  /**
   * Clears the word favourites, not the collocation favourites, and reports nothing.
   */
  public void DeleteAllFavorites(){
    DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.context,new DatabaseHelper.DatabaseHelperListener() {
      @Override
      public void startcopy() {
      }

      @Override
      public void copying(int percent) {
      }

      @Override
      public void finished() {
      }
    });
    dbHelper.DeleteAllFavoritesWord();

  }
}
