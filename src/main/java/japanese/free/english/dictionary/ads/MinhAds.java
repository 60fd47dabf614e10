/*
 * Shows the app's own house ads. BannerFooter adds an empty 50dp view at the bottom of a wrapper
 * and requests a banner through AdMinhRequest. Once one arrives, it fills the view with an image
 * loaded by Picasso; tapping the image records the click and opens the ad's target. FullScreen
 * only starts InterstitialActivity. The constructor binds both helpers to the given context, which
 * also launches every intent.
 */
package japanese.free.english.dictionary.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import japanese.free.english.dictionary.AdMinh.AdMinhListener;
import japanese.free.english.dictionary.AdMinh.AdMinhRequest;
import japanese.free.english.dictionary.AdMinh.AdMinhView;
import japanese.free.english.dictionary.AdMinh.AdModel;
import japanese.free.english.dictionary.AdMinh.InterstitialActivity;
import japanese.free.english.dictionary.model.AdsInterator;
import japanese.free.english.dictionary.model.entity.Ads;

public class MinhAds {
    AdsInterator adsInterator;
    AdMinhRequest adMinhRequest;
    private Context context;
    Ads ads;
    public MinhAds(Context context){
        this.context = context;
        adsInterator = new AdsInterator(context);
        adMinhRequest = new AdMinhRequest(context);
    }

    /**
     * Adds a 50dp banner at the bottom of rlWrapper. rlContent gets a 50dp bottom margin only after
     * an ad loads, so the banner never covers content and a failed load leaves no gap.
     */
    public void BannerFooter(String ads_id, RelativeLayout rlWrapper, final RelativeLayout rlContent){
        final AdMinhView adMinhView = new AdMinhView(context,ads_id);
        // 50dp is converted to pixels: at density 3.0 the banner is 150px tall.
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(50 * context.getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adMinhView.setLayoutParams(params);
        rlWrapper.addView(adMinhView);

        AdModel adModel = new AdModel();
        // The request is keyed by the app's package name with type banner; ads_id only reaches
        // AdMinhView.
        adModel.setId("japanese.free.english.dictionary");
        adModel.setType("banner");
        adMinhRequest.AdLoad(adModel, new AdMinhListener() {
            @Override
            public void onError() {
                // On failure the view is hidden and rlContent keeps its layout, so no space is
                // reserved.
                adMinhView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(final AdModel adModel) {
                ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso loads the image asynchronously, so the banner becomes visible before its
                // picture may have arrived.
                Picasso.with(context).load(adModel.getUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click is reported before the target opens, for every ad type.
                        adMinhRequest.AdClick(adModel);
                        // Type web means get_package holds a full address to open; any other type
                        // is treated as a package name and opened on its Play Store details page.
                        if(adModel.getType().equals("web")){
                            Uri uri=Uri.parse(adModel.get_package());
                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                            context.startActivity(intent);
                        }else{
                            Uri uri=Uri.parse("https://play.google.com/store/apps/details?id="+adModel.get_package());
                            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                            context.startActivity(intent);
                        }

                    }
                });
                adMinhView.addView(imageView);
                adMinhView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin equals the banner height, 150px at density 3.0, so the content
                // ends where the banner starts.
                params2.setMargins(0,0,0,(int)(50 * context.getResources().getDisplayMetrics().density));
                // Replaces rlContent's layout params entirely, so any rules or margins it had before are
                // dropped.
                rlContent.setLayoutParams(params2);
            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * No extras are passed, so what is shown is decided inside InterstitialActivity.
     */
    public void FullScreen(){
        Intent intent = new Intent(context, InterstitialActivity.class);
        context.startActivity(intent);
    }
}
