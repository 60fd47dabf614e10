/*
 * Fills a grid with colour swatches: each item string is parsed as a colour and painted as the
 * background of vColor, reusing a recycled cell when one is given.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import japanese.free.english.dictionary.R;

import java.util.ArrayList;

/**
 * The colour grid: one square cell per "#RRGGBB" string, painted in that colour.
 */
public class ColorAdapter extends ArrayAdapter<String> {
    private int layout;

    public ColorAdapter(Context context, int layout, ArrayList<String> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // A string Color.parseColor cannot read throws IllegalArgumentException here.
        convertView.findViewById(R.id.vColor).setBackgroundColor(Color.parseColor(getItem(position)));
        return convertView;
    }
}
