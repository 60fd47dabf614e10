/*
 * Binds the dictionaries list with UsAppAdapter's rows, images and store-page taps unchanged,
 * adding no behaviour of its own.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;

import japanese.free.english.dictionary.model.entity.MoreApp;

import java.util.ArrayList;

/**
 * Our dictionaries: the same rows as UsAppAdapter.
 */
public class DictionaryUsAdapter extends UsAppAdapter {

    public DictionaryUsAdapter(Context context, ArrayList<MoreApp> mArrayList) {
        super(context, mArrayList);
    }
}
