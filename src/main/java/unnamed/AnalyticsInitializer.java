/*
 * Starts Umeng analytics in normal scenario mode, with an app key and the channel name that
 * ChannelHelper gives for the context.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsInitializer {

  public static void initAnalytics(Context context) {
    //umeng analytics init
    MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", ChannelHelper.getChannelName(context)));
  }

}
