/*
 * Keeps single-row counters in the ads and hits tables. Each public method opens its own
 * DatabaseHelper with empty copy callbacks and reads the first row with LIMIT 1. It then updates
 * that row, or on an empty table inserts a first row with id 1. Results come back as a return
 * value, or through a callback run on the calling thread before the database is closed.
 */
package japanese.free.english.dictionary.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import japanese.free.english.dictionary.model.database.DatabaseHelper;
import japanese.free.english.dictionary.model.entity.Ads;
import japanese.free.english.dictionary.model.entity.Hits;

public class AdsInterator {
    private Context context;

    public AdsInterator(Context context) {
        this.context = context;
    }

    public void OpenApp(){
        // theo doi so lan mo app
        CapNhatMoAppVaoAds();
    }

    /**
     * Adds one to open_app and writes 1 to open_video and open_banner_footer whatever they held:
     * row 1,4,0,0 becomes 1,5,1,1. An empty table gets 1,1,1,1.
     */
    private void CapNhatMoAppVaoAds(){
        DatabaseHelper appDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db_1 = appDatabase.getWritableDatabase();
        Cursor cursor = null;
        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        cursor = db_1.rawQuery(sql, null);
        if(cursor.moveToFirst() && cursor.getCount() != 0){
            // Values are read as text and parsed, so a non-numeric column throws
            // NumberFormatException.
            int id = Integer.parseInt(cursor.getString(0));
            int open_app = Integer.parseInt(cursor.getString(1));
            appDatabase.UpdateFirstAds(new Ads(id,open_app + 1,1,1));
        }else {
            Ads ads = new Ads();
            ads.setId(1);
            ads.setOpen_app(1);
            ads.setOpen_video(1);
            ads.setOpen_banner_footer(1);
            appDatabase.AddFirstAds(ads);
        }
        cursor.close();
        appDatabase.close();
    }

    /**
     * Type video or post adds one to that column; any other type writes the row back unchanged.
     * Row 1,3,7 with type post becomes 1,3,8. An empty table gets 1,1,1 whatever the type.
     */
    public void AddHitsAds(String type, LoadCallBackListenerOut<Hits> callback) {
        DatabaseHelper appDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db_1 = appDatabase.getWritableDatabase();
        Cursor cursor = null;
        String sql = "SELECT id,video,post FROM hits LIMIT 1";
        cursor = db_1.rawQuery(sql, null);
        if(cursor.moveToFirst() && cursor.getCount() != 0){
            int id = Integer.parseInt(cursor.getString(0));
            int video = Integer.parseInt(cursor.getString(1));
            int post = Integer.parseInt(cursor.getString(2));
            if(type.equals("video")){
                video++;
            }else if(type.equals("post")){
                post++;
            }
            Hits hits = new Hits(id,video,post);
            appDatabase.UpdateFirstHits(hits);
            // The callback gets the new counts synchronously, before the cursor and database are
            // closed.
            callback.onSuccess(hits);
        }else {
            Hits hits = new Hits();
            hits.setId(1);
            hits.setVideo(1);
            hits.setPost(1);
            appDatabase.AddFirstHits(hits);
            callback.onSuccess(hits);
        }
        cursor.close();
        appDatabase.close();
    }

    /**
     * Returns the first ads row as stored. On an empty table it inserts and returns 1,1,0,0,
     * unlike OpenApp, which starts from 1,1,1,1.
     */
    public Ads GetAds(){
        DatabaseHelper appDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        SQLiteDatabase db_1 = appDatabase.getWritableDatabase();
        Cursor cursor = null;
        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        cursor = db_1.rawQuery(sql, null);
        if(cursor.moveToFirst() && cursor.getCount() != 0){
            int id = Integer.parseInt(cursor.getString(0));
            int open_app = Integer.parseInt(cursor.getString(1));
            int open_video = Integer.parseInt(cursor.getString(2));
            int open_banner_footer = Integer.parseInt(cursor.getString(3));
            // Each branch closes the cursor and database itself before returning.
            cursor.close();
            appDatabase.close();
            return new Ads(id,open_app,open_video,open_banner_footer);
        }else {
            Ads ads = new Ads();
            ads.setId(1);
            ads.setOpen_app(1);
            ads.setOpen_video(0);
            ads.setOpen_banner_footer(0);
            appDatabase.AddFirstAds(ads);
            cursor.close();
            appDatabase.close();
            return ads;
        }
    }

    /**
     * Hands the given Ads to UpdateDisableAds; which columns change is decided inside
     * DatabaseHelper.
     */
    public void DisableAds(Ads ads){
        DatabaseHelper appDatabase = new DatabaseHelper(context, new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int i) {

            }

            @Override
            public void finished() {

            }
        });
        appDatabase.getWritableDatabase();

        appDatabase.UpdateDisableAds(ads);

    }

}
