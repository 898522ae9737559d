/*
 * Click listener base that forwards clicks to onValidClick, optionally checking connectivity
 * first.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.cyvaza.wawaji.R;

public abstract class NetworkCheckClickListener implements View.OnClickListener{

    private boolean checkNetwork;
    private Activity activity;

    public NetworkCheckClickListener(){
        this(null);
    }

    /**
     * A non-null activity turns on the check: each click with no network shows an error toast
     * instead of calling onValidClick. With null, every click goes through.
     */
    public NetworkCheckClickListener(Activity activity){
        if(activity!=null){
            checkNetwork = true;
        }else{
            checkNetwork = false;
        }
        this.activity = activity;
    }

    protected abstract void onValidClick(View v);

    @Override
    public void onClick(View view) {
        if(checkNetwork){
            boolean available = NetworkUtils.isNetworkAvailable(activity);
            if(!available){
                ToastUtil.showToastReuse(activity, activity.getString(R.string.net_work_error));
            }else{
                onValidClick(view);
            }
        }else{
            onValidClick(view);
        }
    }
}
