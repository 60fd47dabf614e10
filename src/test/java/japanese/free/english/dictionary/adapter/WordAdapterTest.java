package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import japanese.free.english.dictionary.Capture;
import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.WordInterator;
import japanese.free.english.dictionary.model.entity.Word;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WordAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aReusedRowShowsItsOwnSpellingAndAudioButtons() {
        // ice has no audio and no spelling; apple has both
        Capture<ArrayList<Word>> words = new Capture<>();
        new WordInterator(context).SearchWord("ice", "search", "start", "all", words);
        Capture<ArrayList<Word>> apple = new Capture<>();
        new WordInterator(context).SearchWord("apple", "search", "start", "all", apple);
        words.value.add(apple.value.get(0));

        WordAdapter adapter = new WordAdapter(context, words.value, null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.rlPhatAm).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());

        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rlPhatAm).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rlVoice).getVisibility());
        assertEquals("/ˈæp.əl/", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());

        adapter.onBindViewHolder(row, 0);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvPhienam)).getText().toString());
    }
}
