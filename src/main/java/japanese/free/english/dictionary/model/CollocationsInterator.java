/*
 * Reads and updates the collocations tables through DatabaseHelper.getInstance, answering callers
 * through a LoadCallBackListenerOut on the calling thread. SearchWord and GetListSave turn cursor
 * rows into Collocations objects, decrypting the code, type, bre and ame columns with AES_KEY
 * while leaving word as stored. The favourite and recent methods hand their writes to helper
 * methods and pass back a Boolean or a count. No method here starts a thread, so each blocks its
 * caller until the database work is done.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Collocations;
import japanese.free.english.dictionary.utils.AES256Cipher;

import java.util.ArrayList;

public class CollocationsInterator {

  // key for the encrypted dictionary fields
  private static final String AES_KEY = "DATABASE_KEY_PLACEHOLDER_32CHARS";

  /**
   * Used only to obtain the DatabaseHelper in each method.
   */
  private Context context;

  public CollocationsInterator(Context context) {
    this.context = context;
  }

  /**
   * Mode "search" with run_begin_or_end "start" gives a prefix match, and any other run value
   * gives a substring match, both capped at 20 rows. Mode "top" returns 100 random rows. The
   * listener gets the list even when it is empty or was cut short by an exception.
   */
  public void SearchWord(final String word_search, final String mode, final String run_begin_or_end, final LoadCallBackListenerOut<ArrayList<Collocations>> listener) {
    ArrayList<Collocations> listdata = new ArrayList<>();
    // The copy-progress callbacks are left empty because this class does not report database
    // copying.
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
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    String query = "";
    String[] args = null;

    // Both mode and run_begin_or_end are compared with equals, so neither may be null.
    if(mode.equals("search")){
      if(run_begin_or_end.equals("start")){
        // search from the beginning of the word
        query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ? " +
                " LIMIT 20";
        // Prefix match: for example, "take" becomes "take%", which matches "take off" but not
        // "mistake".
        args = new String[]{word_search + "%"};
      } else {
        // search as substring
        query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ? " +
                " LIMIT 20";
        // Substring match: "take" becomes "%take%", which also matches "mistake".
        args = new String[]{"%" + word_search + "%"};
      }
    } else if(mode.equals("top")){
      // The filter compares bre with a fixed value as it is stored, before any decoding, so rows
      // whose encrypted bre equals it are skipped.
      query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 100";
    }

    Cursor cursor = database.rawQuery(query, args);
    // On an empty result, moveToFirst leaves the cursor after the last row, so the loop never runs
    // and an empty list is delivered.
    cursor.moveToFirst();
    try {
      while (!cursor.isAfterLast()) {
        // The id is read as text and parsed, so a non-numeric value throws and ends the loop at
        // that row.
        int id              = Integer.parseInt(cursor.getString(0));
        String word         = cursor.getString(1);
        String code         = cursor.getString(2);
        String type         = cursor.getString(3);
        String bre          = cursor.getString(4);
        String ame          = cursor.getString(5);

        //aes decode compact
        code         = AES256Cipher.AES_Decode(code,AES_KEY);
        type         = AES256Cipher.AES_Decode(type,AES_KEY);
        bre          = AES256Cipher.AES_Decode(bre,AES_KEY);
        ame         = AES256Cipher.AES_Decode(ame,AES_KEY);
        Collocations collocations = new Collocations(id,word,code,type,bre,ame,"",0);

        listdata.add(collocations);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      // Rows added before the failure stay in listdata and are still delivered below.
      e.printStackTrace();
    }

    cursor.close();
    // The cursor and the database are closed before the callback, so the listener never holds an
    // open cursor.
    database.close();

    listener.onSuccess(listdata);
  }
  /**
   * type_fun 1 removes the favourite and 0 adds it. Any other value does nothing and never calls
   * the listener.
   */
  public void SetFavourite(int id_word, int type_fun, LoadCallBackListenerOut<Boolean> listener) {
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
    if(type_fun == 1){ // remove fav
      long response = dbHelper.deleteFavouriteCollocations(id_word);

      // Removal reports true only when the helper returns zero or less; for example, -1 gives true
      // and 1 gives false.
      listener.onSuccess(response<=0?true:false);

    } else if(type_fun == 0){ // add fav
      long response = dbHelper.addFavouriteCollocations(id_word);

      // Adding reports true only for a positive helper result; for example, 5 gives true and -1
      // gives false.
      listener.onSuccess(response>0?true:false);
    }
  }
  /**
   * Reports true when a favourite_collocations row references id_word. Because id_word is an int,
   * it is concatenated as a plain number.
   */
  public void CheckFavourite(int id_word, LoadCallBackListenerOut<Boolean> listener) {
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
    SQLiteDatabase database = dbHelper.getWritableDatabase();

    String query = "SELECT id,collocations_id FROM favourite_collocations WHERE collocations_id = " + id_word + " LIMIT 1";

    Cursor cursor = database.rawQuery(query, null);

    // LIMIT 1 means the count is 0 or 1, and moveToFirst already returns false on an empty cursor.
    if( cursor.moveToFirst() && cursor.getCount()!=0){
      listener.onSuccess(true);
    } else {
      listener.onSuccess(false);
    }
    cursor.close();
  }
  /**
   * Fire-and-forget: the helper result is not passed anywhere.
   */
  public void SaveRecentSearchWord(int word_id) {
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
    dbHelper.addRecenCollocations(word_id);
  }
  /**
   * type "history" joins recent_collocations and "favourite" joins favourite_collocations. The
   * rows are read and decrypted the same way as in SearchWord.
   */
  public void GetListSave(String type, LoadCallBackListenerOut<ArrayList<Collocations>> listener) {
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
    SQLiteDatabase database = dbHelper.getWritableDatabase();
    ArrayList<Collocations> listdata = new ArrayList<>();

    String table = "";
    if(type.equals("history")){
      table = "recent_collocations";
    } else if(type.equals("favourite")){
      table = "favourite_collocations";
    }
    // The join yields one collocation per saved row, so a word saved twice appears twice. Ordering
    // by the saved row's id descending puts the highest ids first.
    String query = "SELECT w.id, w.word, w.code, w.type, w.bre, w.ame, w.status  FROM collocations w JOIN "+table+" f ON w.id = f.collocations_id ORDER BY f.id DESC";

    Cursor cursor = database.rawQuery(query, null);

    cursor.moveToFirst();
    try {
      while (!cursor.isAfterLast()) {
        int id              = Integer.parseInt(cursor.getString(0));
        String word         = cursor.getString(1);
        String code         = cursor.getString(2);
        String type_word    = cursor.getString(3);
        String bre          = cursor.getString(4);
        String ame          = cursor.getString(5);

        //aes decode compact
        code         = AES256Cipher.AES_Decode(code,AES_KEY);
        // Named type_word so it does not shadow the method's type parameter.
        type_word         = AES256Cipher.AES_Decode(type_word,AES_KEY);
        bre          = AES256Cipher.AES_Decode(bre,AES_KEY);
        ame         = AES256Cipher.AES_Decode(ame,AES_KEY);
        Collocations collocations = new Collocations(id,word,code,type_word,bre,ame,"",0);

        listdata.add(collocations);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    cursor.close();
    database.close();
    listener.onSuccess(listdata);

  }
  /**
   * Clears the recent collocations and reports the helper's long result narrowed to int.
   */
  public void DeleteAllRecent(LoadCallBackListenerOut<Integer> listener) {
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

    // A value outside the int range would wrap when cast below.
    long response = dbHelper.DeleteAllRecentCollocations();
    listener.onSuccess((int)response);
  }
  /**
   * Same pattern as DeleteAllRecent, applied to the collocation favourites.
   */
  public void DeleteAllFavorites(LoadCallBackListenerOut<Integer> listener) {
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

    long response = dbHelper.DeleteAllFavoritesCollocations();
    listener.onSuccess((int)response);
  }

}
