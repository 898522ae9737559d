/*
 * Presents a form for a delivery contact (name, phone, region, street address, QQ and email) and
 * either creates a new record or updates the one passed in as an intent extra. onCreate picks the
 * mode from whether the "ReceiperEntity" extra is present, prefills the form in edit mode, then
 * clears the region names held in UserInfoPrefs. Tapping the address row runs CityPickerTask. Its
 * callback fills the province, city and county ids and names, and writes the picked names back to
 * UserInfoPrefs so the picker reopens on them. The save button validates the fields in a fixed
 * order, calls WawaRequests.addAddress or updateAddress, posts an AddExpressSuccessEvent on
 * success and finishes.
 */
package com.cyvaza.wawaji.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.cyvaza.wawaji.R;
import com.cyvaza.wawaji.common.base.BaseLayoutActivity;
import com.cyvaza.wawaji.core.bo.ReceiperEntity;
import com.cyvaza.wawaji.core.events.AddExpressSuccessEvent;

import unnamed.ResultCallback;
import unnamed.WawaRequests;
import unnamed.EventBusHelper;
import unnamed.EmailUtils;
import unnamed.KeyboardUtils;
import unnamed.NetworkCheckClickListener;
import unnamed.PhoneValidator;
import unnamed.UserInfoPrefs;
import unnamed.CityPickerTask;
import unnamed.Logger;

/**
 * The region fields hold the last prefilled or picked values, and both save requests send exactly
 * these; addressSelected blocks saving until a region exists.
 */
public class AddReceiperActivity extends BaseLayoutActivity {


    /**
     * No extra is attached, so mode stays 1 and receiperEntity stays null, which makes this the
     * add form.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AddReceiperActivity.class));
    }


    private int mode = 1;//1=新增2=修改

    /**
     * 存储传入的收货地址
     */
    private ReceiperEntity receiperEntity;

    /**
     * The entity travels as a Serializable extra under the key "ReceiperEntity", which onCreate
     * reads back with getSerializableExtra, so both keys must match.
     */
    public static void startWithEntity(Context context,ReceiperEntity receiperEntity) {
        Intent intent = new Intent(context, AddReceiperActivity.class);
        intent.putExtra("ReceiperEntity",receiperEntity);
        context.startActivity(intent);
    }


    /**
     * Copies the entity into the views and the region fields, so saving without reopening the
     * picker resends the existing region; setting addressSelected lets validation pass without a
     * new pick.
     */
    private void fillForm(ReceiperEntity receiperEntity){
        name_edit.setText(receiperEntity.getExpressEntity().getName());
        // Puts the caret after the prefilled name so typing continues from the end.
        moveCursorToEnd(name_edit);
        phone_edit.setText(receiperEntity.getExpressEntity().getPhone());
        // Uses the same content color that selectAddress applies after a pick.
        addressText.setTextColor(getResources().getColor(R.color.item_content));
        // When the province and city names are equal, the city is left out of the display; for
        // example province "A", city "A" and county "B" show "AB" rather than "AAB".
        if (receiperEntity.getExpressEntity().getProvinceName().equals(receiperEntity.getExpressEntity().getCityName())){
            addressText.setText(receiperEntity.getExpressEntity().getProvinceName()+receiperEntity.getExpressEntity().getCountyName());

        }else {
            addressText.setText(receiperEntity.getExpressEntity().getProvinceName()+receiperEntity.getExpressEntity().getCityName()+receiperEntity.getExpressEntity().getCountyName());

        }
        detail_address.setText(receiperEntity.getExpressEntity().getAddress());
        addressSelected=true;

         provinceId = receiperEntity.getExpressEntity().getProvince();
         provinceName =  receiperEntity.getExpressEntity().getProvinceName();
         cityId = receiperEntity.getExpressEntity().getCity();
         cityName = receiperEntity.getExpressEntity().getCityName();
         countyId = receiperEntity.getExpressEntity().getCounty();
        Logger.log("countryID="+countyId);
        // A county id of "000000" is replaced by an empty string, so that value is not sent back
        // on save.
        if (countyId.equals("000000")){
            countyId="";
        }
         countyName = receiperEntity.getExpressEntity().getCountyName();

        qq_edit.setText(receiperEntity.getExpressEntity().getQq());
        email_edit.setText(receiperEntity.getExpressEntity().getEmail());
    }


    /**
     * 定位光标到指定EditText文本的末尾
     */
    public void moveCursorToEnd(EditText editText) {
        final CharSequence text = editText.getText();
        // A selection can only be set on Spannable text; any other CharSequence leaves the caret
        // where it is.
        if (text != null && text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Ids and names of the chosen region; they are set by fillForm or by the picker callback, and
     * the edit callback copies them into the entity.
     */
    private String provinceId;
    private String cityId;
    private String countyId;
    private String provinceName;
    private String cityName;
    private String countyName;

    /**
     * Names from a pick in this session only, written to UserInfoPrefs after a successful add;
     * they stay null until the picker returns a county.
     */
    private String storedProvinceName;
    private String storedCityName;
    private String storedCountyName;
    @BindView(R.id.name_edit)
    EditText name_edit;
    @BindView(R.id.phone_edit)
    EditText phone_edit;
    @BindView(R.id.address_layout)
    RelativeLayout address_layout;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.addressText)
    TextView addressText;
    @BindView(R.id.detail_address)
    EditText detail_address;
    /**
     * 收货地址
     */
    private String address;
    @BindView(R.id.email)
    TextView mEmailText;
    @BindView(R.id.email_edit)
    EditText email_edit;
    @BindView(R.id.qq)
    TextView mQQText;
    @BindView(R.id.qq_edit)
    EditText qq_edit;
    /**
     * Set by fillForm or by a pick that includes a county; saving is refused while it is false.
     */
    private boolean addressSelected;

    @Override
    protected int getContentLayoutId() {
        return R.layout.content_add_receiper;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }


    /**
     * Main-thread handler used only to delay showing the keyboard.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            //修改模式
        if (getIntent().hasExtra("ReceiperEntity")){
            // The presence of the extra, not its content, selects edit mode; later code tests
            // receiperEntity against null rather than mode.
            receiperEntity= (ReceiperEntity) getIntent().getSerializableExtra("ReceiperEntity");
            mode=2;
        }


        getToolbar().setLeftButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        // Each check stops at the first failure and shows one toast, in this order: name, phone,
        // region, detail address, QQ, email.
        getToolbar().setRightButton(R.string.save, new NetworkCheckClickListener(this) {
            @Override
            public void onValidClick(View view) {
                if (TextUtils.isEmpty(name_edit.getText().toString().trim())){
                    showToast(getString(R.string.namenot_empty));
                }else if (name_edit.getText().toString().trim().length()<2){
                    showToast(getString(R.string.name_limit));
                }else if (TextUtils.isEmpty(phone_edit.getText().toString().trim())){
                    showToast(getString(R.string.phonenotEmpty));
                }else if (!PhoneValidator.isPhoneNumber(phone_edit.getText().toString())){
                    showToast(getString(R.string.phone_invalid));
                }else if (!addressSelected){
                    showToast(getString(R.string.select_province));
                }else if (detail_address.getText().toString().trim().length()>0&&detail_address.getText().toString().trim().length()<5){
                    showToast(getString(R.string.detail_address_limit));
                }else if (qq_edit.getText().toString().length()>0&&qq_edit.getText().toString().length()<5){
                    showToast(getString(R.string.qq_limit));
                }else if (email_edit.getText().toString().trim().length()>0&&!EmailUtils.isEmail(email_edit.getText().toString().trim())){
                    showToast(getString(R.string.check_eamil));
                }else {

                    // Kept in a field so the edit-success callback copies the same value into the
                    // entity.
                    address=detail_address.getText().toString().trim();
                    if (mode==1){
                        //新增收货地址
                        Logger.log("新增");
                        // The first argument is 0 for a new record. On success the names from this
                        // session's pick are written back to UserInfoPrefs, which onCreate had
                        // cleared, and the event is posted with 0.
                        WawaRequests.addAddress(0,name_edit.getText().toString().trim(),phone_edit.getText().toString().trim(),
                                address,provinceId,cityId,countyId,qq_edit.getText().toString().trim(),email_edit.getText().toString().trim(), new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(int code, String data, Object result) {
                                      Logger.log("新增收货地址成功");
                                        EventBusHelper.post(new AddExpressSuccessEvent(0));
                                        UserInfoPrefs.getInstance().setProvince(storedProvinceName);
                                        UserInfoPrefs.getInstance().setCity(storedCityName);
                                        UserInfoPrefs.getInstance().setCounty(storedCountyName);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Logger.log("失败");
                                        showToast(throwable.getMessage());
                                    }
                                });
                    }else {
                        //修改收货地址
                        Logger.log("修改地址");
                        // The update reuses the entity's own id and default flag, so editing here
                        // does not change which record is the default.
                        WawaRequests.updateAddress(receiperEntity.getExpressEntity().getUadsId(),
                                receiperEntity.getExpressEntity().getIsDefault(),
                                name_edit.getText().toString().trim(),phone_edit.getText().toString().trim()
                        , address,provinceId,cityId,countyId,qq_edit.getText().toString().trim()
                                ,email_edit.getText().toString().trim(),
                                new ResultCallback<Object>() {
                                    @Override
                                    public void onSuccess(int code, String data, Object result) {
                                        showToast("修改成功");

                                        // The in-memory entity is brought up to the saved values
                                        // before it is posted with code 1, so receivers of the
                                        // event get the edited copy.
                                        receiperEntity.getExpressEntity().setName(name_edit.getText().toString().trim());
                                        receiperEntity.getExpressEntity().setPhone(phone_edit.getText().toString().trim());
                                        receiperEntity.getExpressEntity().setAddress(address);
                                        receiperEntity.getExpressEntity().setProvinceName(provinceName);
                                        receiperEntity.getExpressEntity().setCityName(cityName);
                                        receiperEntity.getExpressEntity().setCountyName(countyName);
                                        receiperEntity.getExpressEntity().setProvince(provinceId);
                                        receiperEntity.getExpressEntity().setCity(cityId);
                                        receiperEntity.getExpressEntity().setCounty(countyId);
                                        receiperEntity.getExpressEntity().setQq(qq_edit.getText().toString().trim());
                                        receiperEntity.getExpressEntity().setEmail(email_edit.getText().toString().trim());
                                        EventBusHelper.post(new AddExpressSuccessEvent(receiperEntity,1));
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        Logger.log("失败");
                                        showToast(throwable.getMessage());
                                    }
                        });


                    }




                }





            }
        });


        // Shows the keyboard on the name field 200 ms later, after onCreate has returned, rather
        // than during creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(AddReceiperActivity.this,name_edit);
            }
        },200);


        //如果是修改地址,需要填充视图
        if (receiperEntity!=null){
            // Runs only in edit mode; in add mode the region fields stay null until a pick.
            fillForm(receiperEntity);

        }

        //每次都要置空省份市县缓存
        UserInfoPrefs.getInstance().setProvince("");
        UserInfoPrefs.getInstance().setCity("");
        UserInfoPrefs.getInstance().setCounty("");

        //名字最大16个字符
        name_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        //QQ最大14个字符
        qq_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        //详细地址最多100个字符
        detail_address.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Email is capped at 128 characters. These filters only limit typing; the minimum lengths
        // are enforced on save.
        email_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});



    }

    @OnClick(R.id.address_layout)
    public void selectAddress(){
        KeyboardUtils.hideSoftInput(this);
        CityPickerTask task = new CityPickerTask(this);
        task.setShowAll(false);
        task.setTwoLevel(false);
        task.setCallback(new CityPickerTask.CityPickerCallback() {
            @Override
            public void onCityDataEmpty() {
                addressSelected=false;
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The flag is cleared first, so a pick without a county leaves saving blocked
                // until a full pick is made.
                addressSelected=false;
                if (county!=null){
                    Logger.log("选择了省市区");
                    countyName="";
                    countyId="";
                    addressSelected=true;
                    provinceId = province.getAreaId();
                    cityId = city.getAreaId();
                    countyId = county.getAreaId();
                    provinceName = province.getAreaName();
                    cityName = city.getAreaName();
                    countyName = county.getAreaName();
                    Logger.log("省份id:"+province.getAreaId()+" 市区ID:"+city.getAreaId()+ " 县ID:"+county.getAreaId());

                    //本次的缓存
                    storedProvinceName = province.getAreaName();
                    storedCityName = city.getAreaName();
                    storedCountyName = county.getAreaName();

                    addressText.setTextColor(getResources().getColor(R.color.item_content));
                    addressText.setText(province.getAreaName()+city.getAreaName()+county.getAreaName());

                    // Null ids or names from the picker become empty strings before they are
                    // stored and sent.
                    if (TextUtils.isEmpty(countyId)){
                        countyId="";
                    }
                    if (TextUtils.isEmpty(countyName)){
                        countyName="";
                    }
                    //存储最后一次正确的省市区的位置
                    UserInfoPrefs.getInstance().setProvince(provinceName);
                    UserInfoPrefs.getInstance().setCity(cityName);
                    UserInfoPrefs.getInstance().setCounty(countyName);
                    Logger.log("已经存储了");
                }

            }
        });


        // In edit mode a pick from this session takes priority. Otherwise the entity's names are
        // used, with an empty city when province and city match, the same rule fillForm uses for
        // display.
        if (receiperEntity!=null){
            String province = UserInfoPrefs.getInstance().getProvince();
            String city = UserInfoPrefs.getInstance().getCity();
            String county = UserInfoPrefs.getInstance().getCounty();
            //如果最近一次存储的数据不为空,优先使用
            if (!TextUtils.isEmpty(province)){
                Logger.log("优先使用存储的数据");
                task.execute(province,city,county);
            }else {
                if (receiperEntity.getExpressEntity().getProvinceName().equals(receiperEntity.getExpressEntity().getCityName())){
                    task.execute(receiperEntity.getExpressEntity().getProvinceName(),"",receiperEntity.getExpressEntity().getCountyName());
                }else {
                    task.execute(receiperEntity.getExpressEntity().getProvinceName(),receiperEntity.getExpressEntity().getCityName(),receiperEntity.getExpressEntity().getCountyName());
                }
            }
        }else {
            //新增地址,选择上一次存储的地址
            String province = UserInfoPrefs.getInstance().getProvince();
            String city = UserInfoPrefs.getInstance().getCity();
            String county = UserInfoPrefs.getInstance().getCounty();
            // After onCreate the prefs hold empty strings, not null, so this branch passes them
            // on; the fixed default names apply only when the province or county value is null.
            if (province!=null&&county!=null){
                task.execute(province,city,county);
            }else {
                Logger.log("使用默认的地址");
                task.execute("北京市","东城区","东城区");
            }
        }
    }
}
