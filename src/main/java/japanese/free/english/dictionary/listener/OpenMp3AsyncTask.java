package japanese.free.english.dictionary.listener;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

/**
 * Prepares one MediaPlayer off the main thread and starts it afterwards. Each task owns a fresh
 * player, so one instance plays once, and releases it when the play ends.
 */
public class OpenMp3AsyncTask extends AsyncTask<String, Void,String> {
    MediaPlayer player;
    String url;
    Context context;
    String type;

    public abstract static class Mp3AsyncTaskListener {
        public abstract void Start();

        public abstract void Success();

        public abstract void PlayDone();

    }

    Mp3AsyncTaskListener listener;

    public OpenMp3AsyncTask(Context context,String url,String type, Mp3AsyncTaskListener listener) {
        this.player = new MediaPlayer();
        this.context = context;
        this.url = url;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Start runs on the main thread before preparation begins; PlayDone fires when playback
        // completes or preparation fails, once the player is released.
        listener.Start();
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                listener.PlayDone();
            }
        });
    }

    @Override
    protected String doInBackground(String... strings) {
        try{
            // "asset" treats url as a path inside the APK assets. Any other type passes url
            // straight to setDataSource.
            if(type.equals("asset")){
                AssetFileDescriptor descriptor = context.getAssets().openFd(url);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),descriptor.getLength());
                descriptor.close();
                player.prepare();
            }else{
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(url);
                player.prepare();
            }
            return url;
        }catch (Exception e){
            e.printStackTrace();
        }
        // null: the source failed to open or prepare, so onPostExecute plays nothing
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(s == null){
            player.release();
            listener.PlayDone();
            return;
        }
        if(player.isPlaying()){
            player.stop();
        }
        player.start();
        listener.Success();
    }
}
