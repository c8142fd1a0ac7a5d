/*
 * Shows a payment dialog that lists pay channels from a server reply, lets the player pick one and
 * then asks for an order for that pick. The constructor keeps the reply and order data and
 * inflates the layout. onCreate binds the views, builds the optional city spinner and then fills
 * the list, in that order, since loadPayChannels touches views that only exist after binding.
 * Picking a city sends it to the server, and a successful reply replaces channelResult and
 * rebuilds the list. channelResult, channelItems, selectedItem and city are shared by these paths,
 * and every list rebuild clears selectedItem.
 */
package com.bravitor.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.bravitor.gamesdk.adapter.ItemAdapter;
import com.bravitor.gamesdk.config.SdkSession;
import com.bravitor.gamesdk.core.PayApiRequests;
import com.bravitor.gamesdk.data.OrderIdentity;
import com.bravitor.gamesdk.helper.FullScreenHelper;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.ResourceUtils;
import com.bravitor.gamesdk.out.CpOrderInfo;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.request.PayInfo;
import com.bravitor.gamesdk.R.ResponseParser;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.ui.dialog.SteadyMaxHeightRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.bravitor.gamesdk.config.SdkConstants.loginGoogleName;
import static com.bravitor.gamesdk.config.SdkConstants.loginHuaweiName;

public class RechargeDialog2 extends Dialog implements View.OnClickListener{
    public TextView moneyText;
    public final Activity activity;
    public ImageView closeIcon,bgImage;
    public Button confirmButton;
    public ItemAdapter channelAdapter;
    public SteadyMaxHeightRecyclerView channelList;
    /**
     * Reused across rebuilds: it is cleared rather than replaced, then handed to the adapter
     * through setData.
     */
    public ArrayList channelItems;
    /**
     * The item the player last tapped. It is null until a tap and again after each list rebuild,
     * and confirm refuses to order while it is null.
     */
    public OrderIdentity selectedItem;
    public final SDKApiCallback callback;
    public final CpOrderInfo orderInfo;
    public final PayInfo payInfo;
    /**
     * Starts as the reply given to the constructor and is replaced only by a successful reply to a
     * city change.
     */
    public ApiResult channelResult;
    public final View contentView;
    public Spinner citySpinner;
    public ArrayAdapter cityAdapter;
    public List cityList;
    /**
     * The empty string means no city is picked, and it is sent as is with both the city update and
     * the order.
     */
    public String city="";

    /**
     * Only stores the arguments and inflates the layout; no view lookups happen here, so the view
     * fields bound in onCreate stay null until the dialog is created.
     */
    public RechargeDialog2(Activity context, PayInfo info, ApiResult result, CpOrderInfo orderInfo,
                           SDKApiCallback callback) {
        super(context, ResourceUtils.getStyleId(context, KR.RES_PREFIX+"recharge_dialog"));
        activity = context;
        this.callback=callback;
        this.orderInfo= orderInfo;
        this.channelResult = result;
        payInfo=info;
        contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, KR.Layouts.dialogOtherRecharge), null);
        FullScreenHelper.enterFullScreen(getWindow());
    }

    @Override
    public void onClick(View v) {
        // Ids are read from the bound views, so clicks can only be handled after onCreate has run.
        if (v.getId()==closeIcon.getId()){
            dismiss();
        }else if (v.getId()==confirmButton.getId()){
            // Disabled first so a second tap cannot send another order. It is turned back on only
            // when nothing is selected, because a valid pick dismisses the dialog right after the
            // request.
            confirmButton.setEnabled(false);
            if (selectedItem!=null) {
                // city is "" when no city was picked. Items built from a channel without sub
                // entries never get payTag assigned.
                PayApiRequests.requestOrderInfo(activity, payInfo, callback, selectedItem.payCode, selectedItem.payTag, city, null,orderInfo);
                dismiss();
            }else {
                ToastUtils.showShort(ResourceUtils.getString(activity,KR.RES_PREFIX+"recharge_select_channel"));
                confirmButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The back key and outside taps do not close the dialog, so the close icon is the only way
        // out without ordering.
        this.setCancelable(false);
        closeIcon= findViewById(ResourceUtils.getId(activity,KR.RES_PREFIX+"iv_close"));
        confirmButton=findViewById(ResourceUtils.getId(activity,KR.RES_PREFIX+"confirm_recharge"));
        moneyText= findViewById(ResourceUtils.getId(activity,KR.RES_PREFIX+"money"));
        bgImage=findViewById(ResourceUtils.getId(activity, KR.RES_PREFIX+"bg_imageview"));
        // The background image and the spinner stay hidden until loadPayChannels or
        // setupCitySpinner decides to show them.
        bgImage.setVisibility(View.GONE);
        citySpinner=findViewById(ResourceUtils.getId(activity,KR.RES_PREFIX+"spinner"));
        citySpinner.setVisibility(View.GONE);
        channelList=findViewById(ResourceUtils.getId(activity,KR.RES_PREFIX+"rvList"));
        channelList .setLayoutManager(new LinearLayoutManager(activity));
        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        if (payInfo!=null){
            // the usd amount is divided by 100 for display
            double money= BigDecimal.valueOf(payInfo.usd).movePointLeft(2).doubleValue();
            moneyText.setText("$"+money);
        }
        channelAdapter=new ItemAdapter(activity);
        channelList.setAdapter(channelAdapter);
        // The adapter may hand back null for a position, and in that case the confirm button
        // returns to the unselected look.
        channelAdapter.setOnItemClickListener(position->{
            selectedItem=channelAdapter.getItem(position);
            if (selectedItem!=null) {
                confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, KR.Drawables.confirmSelected));
            }else {
                confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, KR.Drawables.confirmUnselected));
            }
        });
        // The adapter is created just above, before the list is filled; without it loadPayChannels
        // shows the empty background instead of the list.
        setupCitySpinner();
        loadPayChannels();
    }
    /**
     * Sends the current city with the order. Only a successful parsed reply replaces channelResult and
     * rebuilds the list. A failure or an unsuccessful reply keeps the list as shown.
     */
    public final void requestCities(){
        SDKApiCallback callback=new SDKApiCallback() {
            @Override
            public void onSuccessCallBack(JSONObject result) {
                try {
                    ApiResult apiResult=ResponseParser.handleResponse(result);
                    if (apiResult.isSuccess()){
                        // loadPayChannels reads only channelResult, so the field has to be
                        // replaced before it is called.
                        channelResult=apiResult;
                        loadPayChannels();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailCallBack(Error error) {

            }
        };
        PayApiRequests.updatePayCity(activity,orderInfo,city,callback);
    }
    public final void setupCitySpinner(){
        // With no areas in this static session array the spinner stays hidden and city stays
        // empty, so no city request is ever sent.
        JSONArray arrCity= SdkSession.redirectArea;
        if (arrCity!=null&&arrCity.length()>0){
            // The same list object is kept and cleared, so a repeat call starts over instead of
            // stacking entries.
            if (cityList==null){
                cityList=new ArrayList();
            }else {
                cityList.clear();
            }
            // the first entry is the prompt and stands for no city
            cityList.add(ResourceUtils.getString(activity,KR.RES_PREFIX+"recharge_city"));
            for (int i=0;i<arrCity.length();i++){
                // optString turns any entry into text. Spinner position p maps to area index p -
                // 1, so for example position 2 is arrCity entry 1.
                String item=arrCity.optString(i);
                cityList.add(item);
            }
            cityAdapter=new ArrayAdapter(activity, ResourceUtils.getLayoutId(activity,KR.Layouts.cityItem),cityList);
            cityAdapter.setDropDownViewResource(ResourceUtils.getLayoutId(activity,KR.Layouts.cityItem));
            citySpinner.setAdapter(cityAdapter);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner reports its initial selection of the prompt, and with city still
                    // empty that sends nothing. Each branch only sends a request when the city
                    // actually changes, so picking the same entry again is ignored.
                    if (position==0){
                        if (!"".equals(city)){
                            city="";
                            requestCities();
                        }
                    }else {
                        if (!cityList.get(position).equals(city)){
                            city=(String) cityList.get(position);
                            requestCities();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            citySpinner.setVisibility(View.VISIBLE);
        }else {
            citySpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Needs channelResult.data to hold a "pay_channel" array of names and a "detail" object keyed by
     * those names. If either is missing, the list shown before is left as it is. A channel whose
     * detail has no "sub_list" is dropped. Otherwise it yields one item per sub entry, or one item
     * when that array is empty.
     */
    public final void loadPayChannels(){
        if (channelResult!=null) {
            JSONArray arrChannel=channelResult.data.optJSONArray("pay_channel");
            if (arrChannel!=null) {
                JSONObject jChannelDetail = channelResult.data.optJSONObject("detail");
                if (jChannelDetail!=null) {
                    if (channelItems == null) {
                        channelItems = new ArrayList();
                    } else {
                        channelItems.clear();
                    }
                    // For example pay_channel ["a","b"], where a's detail holds two sub entries
                    // and b's has an empty sub_list, yields three items: two with payCode a and
                    // their own pay_tag, and one with payCode b that takes b's own icon and name.
                    for (int i = 0; i < arrChannel.length(); i++) {
                        String channelName = arrChannel.optString(i);
                        // skip empty and excluded channel names
                        if (!TextUtils.isEmpty(channelName)&&!loginGoogleName.equals(channelName) &&!loginHuaweiName.equals(channelName)) {
                            JSONObject jChannel=jChannelDetail.optJSONObject(channelName);
                            if (jChannel!=null) {
                                JSONArray arrSub = jChannel.optJSONArray("sub_list");
                                if (arrSub != null) {
                                    if (arrSub.length() > 0) {
                                        for (int k = 0; k < arrSub.length(); k++) {
                                            JSONObject jSub=arrSub.optJSONObject(k);
                                            // Sub entries that are not objects are skipped without
                                            // affecting the others.
                                            if (jSub!=null) {
                                                GameLog.showLogD("RechargeItemEntity:" + jSub);
                                                OrderIdentity identity = new OrderIdentity();
                                                identity.payCode=channelName;
                                                identity.icon = jSub.optString("icon");
                                                identity.name=jSub.optString("name");
                                                identity.payTag=jSub.optString("pay_tag");
                                                channelItems.add(identity);
                                            }
                                        }
                                    }else {
                                        // a channel without sub entries is listed as a single item
                                        OrderIdentity identity = new OrderIdentity();
                                        identity.payCode=channelName;
                                        identity.icon=jChannel.optString("icon");
                                        identity.name=jChannel.optString("name");
                                        channelItems.add(identity);
                                    }
                                }
                            }
                        }
                    }
                    // Both branches clear selectedItem and reset the confirm look, so a pick from
                    // the old list can never be ordered against the new one. An empty result swaps
                    // the list for the background image.
                    if (channelAdapter != null && !channelItems.isEmpty()) {
                        bgImage.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        channelAdapter.setData(channelItems);
                        selectedItem=null;
                        confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, KR.Drawables.confirmUnselected));
                    } else {
                        selectedItem=null;
                        bgImage.setVisibility(View.VISIBLE);
                        channelList.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, KR.Drawables.confirmUnselected));
                    }
                }
            }
        }
    }
}
