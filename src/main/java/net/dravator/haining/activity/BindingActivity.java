/*
 * Lets the user see and switch account binding for two share platforms, SINA and TENCENT, through
 * the Umeng social service. onCreate wires the buttons and then asks the service for each
 * platform's current info. The answers set the isSinaBound and isTencentBound flags and the matching on or
 * off background. A later click unbinds when its flag is true and logs in when it is false, and
 * each callback sets the flag and image from the result.
 */
package net.dravator.haining.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

import net.dravator.base.BaseActivity;
import net.dravator.haining.R;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initData and shared by the status queries and both toggle handlers; onCreate
     * builds it before any click can reach them.
     */
    private UMSocialService controller;
    ImageView sinaBinding;
    ImageView tentBinding;
    /**
     * Both start false, so a platform whose query returns neither 200 nor -101 counts as unbound,
     * and the next click logs in.
     */
    private boolean isSinaBound = false;
    private boolean isTencentBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_activity);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);
        initWidget();
        initData();
    }

    private void initWidget() {
        sinaBinding = (ImageView) findViewById(R.id.sinaBinding);
        tentBinding = (ImageView) findViewById(R.id.tentBinding);
        sinaBinding.setTag(false);
        tentBinding.setTag(false);
        sinaBinding.setOnClickListener(this);
        tentBinding.setOnClickListener(this);
    }

    private void initData() {
        controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        controller.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int res, Map<String, Object> info) {
                // A 200 with info means bound and -101 means not bound; any other code leaves the
                // flag and the image unchanged.
                if (res == 200 && info != null) {
                    isSinaBound = true;
                    sinaBinding.setBackgroundResource(R.drawable.push_on);
                } else if (res == -101) {
                    isSinaBound = false;
                    sinaBinding.setBackgroundResource(R.drawable.push_off);
                }
            }
        });
        controller.getPlatformInfo(this, SHARE_MEDIA.TENCENT, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int res, Map<String, Object> info) {
                // Same rule as for SINA, applied to the TENCENT flag and image.
                if (res == 200 && info != null) {
                    isTencentBound = true;
                    tentBinding.setBackgroundResource(R.drawable.push_on);
                } else if (res == -101) {
                    isTencentBound = false;
                    tentBinding.setBackgroundResource(R.drawable.push_off);
                }
            }
        });
    }

    /**
     * 设置新浪微博帐号绑定
     */

    public void btnSinaBinding() {
        // Chooses unbind or login from the current flag. Status 200 flips the flag; any other
        // status restores the previous state, so a failed unbind still shows on and a failed login
        // still shows off.
        if (isSinaBound) {
            controller.deleteOauth(BindingActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    if (status == 200) {
                        isSinaBound = false;
                        sinaBinding.setBackgroundResource(R.drawable.push_off);
                    } else {
                        isSinaBound = true;
                        sinaBinding.setBackgroundResource(R.drawable.push_on);
                    }
                }
            });
        } else {
            controller.login(BindingActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    if (status == 200) {
                        isSinaBound = true;
                        sinaBinding.setBackgroundResource(R.drawable.push_on);
                    } else {
                        sinaBinding.setBackgroundResource(R.drawable.push_off);
                        isSinaBound = false;
                    }
                }
            });
        }

    }

    /**
     * 设置腾讯微博帐号绑定
     */

    public void btnTencentBinding() {
        // Mirrors btnSinaBinding for TENCENT, using its own flag and image.
        if (isTencentBound) {
            controller.deleteOauth(BindingActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    if (status == 200) {
                        isTencentBound = false;
                        tentBinding.setBackgroundResource(R.drawable.push_off);
                    } else {
                        isTencentBound = true;
                        tentBinding.setBackgroundResource(R.drawable.push_on);
                    }
                }
            });
        } else {
            controller.login(BindingActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    if (status == 200) {
                        tentBinding.setBackgroundResource(R.drawable.push_on);
                        isTencentBound = true;
                    } else {
                        tentBinding.setBackgroundResource(R.drawable.push_off);
                        isTencentBound = false;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the two binding buttons toggle, and the title's left icon closes
        // the screen.
        int id = v.getId();
        if (R.id.sinaBinding == id) {
            btnSinaBinding();
        } else if (R.id.tentBinding == id) {
            btnTencentBinding();
        } else if (R.id.ivTitleLeft == id) {
            finish();
        }

    }

}
