/*
 * Pager adapter that builds one zoomable PhotoView per path and removes it when the pager drops
 * the page. Album mode gets the bitmap from the application, with the index taken modulo the list
 * size; other modes use the path at the index directly. MESSAGE_TYPE then picks the display:
 * "send" shows a locally decoded bitmap, rotated when ImageUtil reports a non-zero degree, and
 * "receiver" shows the imagesourceId resource for an empty path or loads the path through Picasso.
 */
package cn.solvitia.nm.app.view.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solvitia.nm.app.R;
import cn.solvitia.nm.app.activity.base.BaseApplication;
import cn.solvitia.nm.app.util.ImageUtil;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumImageBrowserAdapter extends PagerAdapter
{
    private BaseApplication mApplication;

    private List<String> mPhotos=new ArrayList<String>();
	private String mType;
	private String MESSAGE_TYPE;
	private int imagesourceId;

    public AlbumImageBrowserAdapter(BaseApplication myApplication,
			List<String> photos, String type, String MESSAGE_TYPE,int imagesourceId)
	{
        this.mApplication = myApplication;

        // A null list leaves the empty default, so getCount returns 0 and no page is built.
        if (photos != null)
        {
            this.mPhotos = photos;
        }
		this.mType = type;
		this.MESSAGE_TYPE = MESSAGE_TYPE;
		this.imagesourceId = imagesourceId;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position)
    {
        PhotoView photoView = new PhotoView(container.getContext());
		Bitmap bitmap = null;
		String picPath = "";
		if(AlbumImageBrowserActivity.TYPE_ALBUM.equals(mType)){
			// The modulo maps a large pager index back into the list, e.g. index 5002 with 5
			// photos reads photo 2.
			bitmap = mApplication.getPhotoOriginal(mPhotos.get(position % mPhotos.size()));
		}else{
			picPath = mPhotos.get(position);
			if (MESSAGE_TYPE.equals("send"))
			{
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels; e.g. a 4000x3000
				// file becomes 2000x1500.
				option.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(picPath, option);
			}
		}
        
        if (MESSAGE_TYPE.equals("send"))
        {	
        	int degree = ImageUtil.readPictureDegree(picPath);
        	if(degree != 0)
        	{
        		photoView.setScaleType(ImageView.ScaleType.CENTER);
        		Matrix matrix = new Matrix();
        		matrix.postScale(1f, 1f);
        		matrix.setRotate(degree);
        		// The rotated copy replaces the source bitmap, whose pixels are released with
        		// recycle; the view centers the image instead of scaling it.
        		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
        				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        		bitmap.recycle();
        		photoView.setImageBitmap(resizedBitmap);
        		photoView.setAdjustViewBounds(true);
        	}else{
        		photoView.setImageBitmap(bitmap);
        	}
        }
        else if(MESSAGE_TYPE.equals("receiver"))
        {	
        	// A null or empty path shows the fixed fallback resource instead of a network load.
        	if (mPhotos.get(position) == null || mPhotos.get(position).length() < 1)
			{
				photoView.setImageResource(imagesourceId);
			}
			else
			{
				// The size flag is joined with &, so the path is expected to carry a query string
				// already; the default picture color shows while loading and on error.
				Picasso.with(mApplication).load(mPhotos.get(position)+"&imgsize=l").placeholder(R.color.defalt_pic_color).error(R.color.defalt_pic_color).into(photoView);
			}
        }
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
