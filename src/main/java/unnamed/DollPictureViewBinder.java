/*
 * Shows a picture row for a String item, which is passed to Glide as the image source. When Glide
 * delivers the drawable, the listener resizes the ImageView's layout params to the image's
 * intrinsic size, capped at 200 dp per side with the aspect ratio kept. It then sets the drawable
 * itself. The Context given to the constructor supplies the display density, read once there, and
 * is the scope of every Glide request.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvaza.wawaji.R;

public class DollPictureViewBinder extends FullSpanItemBinder {

    private Context context;
    /**
     * Pixels per dp, used to turn the 200 dp cap into pixels.
     */
    private float density;

    public DollPictureViewBinder(Context context) {
        this.context = context;
        this.density = this.context.getResources().getDisplayMetrics().density;
    }

    /**
     * Starts from the image's pixel size, then scales it down. Example at density 2 (a 400 px
     * cap): a 1000×500 image becomes 400×200 in the width step; a 300×900 image skips the width
     * step and becomes 133×400 in the height step. The height check runs after the width one, so
     * an image still too tall after width scaling is caught.
     */
    private void fitImageSize(View view, int originalWidth, int originalHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = originalWidth;
        lp.height = originalHeight;
        //200为图片尺寸的最大 dp 值
        if (lp.width > 200f * density) {
            lp.width = (int) (200f * density);
            lp.height = (int) (1f * lp.width / originalWidth * originalHeight);
        }
        if (lp.height > 200f * density) {
            lp.width = (int) (200f * density / lp.height * lp.width);
            lp.height = (int) (200f * density);
        }
        view.setLayoutParams(lp);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected PictureHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.doll_picture_item, parent, false);
        return new PictureHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        loadPicture((PictureHolder) viewHolder, (String) item);
    }

    protected void loadPicture(@NonNull final PictureHolder holder, @NonNull String item) {
        Logger.log("item =" + item);
        Glide
                .with(context)
                .load(item)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The view is resized before the drawable is set, so the drawable is laid
                        // out at the capped size.
                        fitImageSize(holder.pictureView, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        holder.pictureView.setImageDrawable(resource);
                        // Returning true tells Glide this listener handled the resource, so Glide
                        // does not set it on the target; that is why setImageDrawable is called
                        // just above.
                        return true;
                    }
                }).into(holder.pictureView);
    }

    /**
     * The picture view is looked up once per holder and reused when the holder is rebound to
     * another URL.
     */
    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;

        public PictureHolder(View itemView) {
            super(itemView);
            this.pictureView = (ImageView) itemView.findViewById(R.id.picture);
        }
    }
}
