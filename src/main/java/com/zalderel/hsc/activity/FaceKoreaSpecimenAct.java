/*
 * Shows a city-specific product screen: a header with a type grid and an effect grid sits above an
 * expandable brand list, and all three start empty. onCreate wires the views and adapters, copies
 * the city code from the intent into the static cityCode, then calls requestCityData. response()
 * checks the request tag and a message of "1", keeps the result in the static specimenData and
 * hands its three lists to the adapters. Tapping a grid cell opens FaceKoreaSpecimenBrandAct with
 * the cell's name, its id, a radio id and the city code. buildTypeList and buildBrandMap build
 * beans from string-array resources picked by a prefix taken from a title.
 */
package com.zalderel.hsc.activity;

import app.api.NetworkApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.FaceKoreaBrandAdapter;
import com.zalderel.hsc.adapter.FaceKoreaEffectAdapter;
import com.zalderel.hsc.adapter.SpecimenTypeAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBrandBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenEffectBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenTypeBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceKoreaSpecimenAct extends BaseAct implements View.OnClickListener {
    /**
     * These values go out as the "radio_id" extra so the brand screen knows which id extra came
     * with it: RADIO_TYPE (2) pairs with "type_id" and RADIO_EFFECT (3) with "effect_id".
     */
    public static final int       RADIO_BRAND   = 1;
    public static final int       RADIO_TYPE    = 2;
    public static final int       RADIO_EFFECT  = 3;
    /**
     * Static, so it is shared by every instance and overwritten by whichever one ran loadCityCode
     * last; both grid click handlers forward it as "CITY_CODE".
     */
    public static String          cityCode      = "";
    /**
     * Holds the last successful city response and is replaced on each success; a failed response
     * leaves the old value in place.
     */
    public static FaceKoreaSpecimenBean specimenData;

    private ImageButton           backButton;
    private ImageView             backPersonButton;
    private TextView              titleText;
    private TextView              carNumText;
    private RelativeLayout        cartLayout;
    private SpecimenTypeAdapter   typeAdapter;
    private FaceKoreaEffectAdapter effectAdapter;
    private FaceKoreaBrandAdapter brandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_korea_specimen_city_activity);
        setHideSoftInput(true);
        this.backButton = ((ImageButton) findViewById(R.id.ib_back));
        this.backButton.setOnClickListener(this);
        this.titleText = ((TextView) findViewById(R.id.tv_head_title));
        this.titleText.setText(getIntent().getStringExtra("TITLE"));
        this.carNumText = (TextView) findViewById(R.id.tvCarNum);

        this.backPersonButton = ((ImageView) findViewById(R.id.btn_back_person));
        this.backPersonButton.setOnClickListener(this);
        this.cartLayout = ((RelativeLayout) findViewById(R.id.open_shopping_cart_layout));
        this.cartLayout.setOnClickListener(this);
        this.listView = ((ExpandableListView) findViewById(R.id.ev_list_view));
        // The header is inflated with no parent and added to the list before setAdapter, which is
        // the order older Android versions require for header views.
        View headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.face_korea_specimen_city_header, null);
        final GridView gvType = (GridView) headView.findViewById(R.id.typeGridView);
        final GridView gvEffects = (GridView) headView.findViewById(R.id.effetsGridView);
        gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FaceKoreaSpecimenBrandAct.class);
                // The adapter's item at the tapped position is cast to a type bean, whose name
                // becomes the next screen's title and whose type_id picks the filter.
                FaceKoreaSpecimenTypeBean bean = (FaceKoreaSpecimenTypeBean) parent.getAdapter().getItem(position);
                intent.putExtra("TITLE", bean.getName());
                intent.putExtra("type_id", bean.getType_id());
                intent.putExtra("radio_id", RADIO_TYPE);
                intent.putExtra("CITY_CODE", cityCode);
                startActivity(intent);
            }
        });
        gvEffects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), FaceKoreaSpecimenBrandAct.class);
                // Effect cells carry FaceKoreaSpecimenEffectBean items, and their func_id is sent
                // under "effect_id".
                FaceKoreaSpecimenEffectBean bean = (FaceKoreaSpecimenEffectBean) parent.getAdapter().getItem(position);
                intent.putExtra("TITLE", bean.getName());
                intent.putExtra("effect_id", bean.getFunc_id());
                intent.putExtra("radio_id", RADIO_EFFECT);
                intent.putExtra("CITY_CODE", cityCode);
                startActivity(intent);
            }
        });
        // Every adapter starts on an empty list; response() fills them once the city request
        // succeeds.
        this.typeAdapter = new SpecimenTypeAdapter(this, new ArrayList<FaceKoreaSpecimenTypeBean>());
        gvType.setAdapter(this.typeAdapter);
        this.effectAdapter = new FaceKoreaEffectAdapter(this, new ArrayList<FaceKoreaSpecimenEffectBean>());
        gvEffects.setAdapter(this.effectAdapter);
        this.listView.addHeaderView(headView);
        this.brandAdapter = new FaceKoreaBrandAdapter(this, new ArrayList<FaceKoreaSpecimenBrandBean>());
        ((ExpandableListView) this.listView).setAdapter(this.brandAdapter);
        // This expands only the groups the brand adapter reports while onCreate runs; groups that
        // setData adds later are not expanded by this loop.
        for (int i = 0; i < this.brandAdapter.getGroupCount(); i++) {
            ((ExpandableListView) this.listView).expandGroup(i);
        }
        // loadCityCode has to run first, because requestCityData puts cityCode into the request
        // parameters.
        loadCityCode();
        requestCityData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge is refreshed on every resume, for example after coming back from
        // ShoppingCarAct, and it is posted so the update runs on the view's message queue.
        this.carNumText.post(new Runnable() {
            public void run() {
                MainService.setCartCount(FaceKoreaSpecimenAct.this, FaceKoreaSpecimenAct.this.carNumText, false);
            }
        });
    }

    private void loadCityCode() {
        // getStringExtra returns null when the extra is missing, and that null is then sent as the
        // "XxCity" parameter.
        cityCode = getIntent().getStringExtra("CITY_CODE");
    }

    public void requestCityData() {
        showLoading();
        Map<String, String> params = new LinkedHashMap();
        params.put("XxCity", cityCode);
        // The tag is recorded in requestTags before the call, and response() matches the result's
        // code against this same string.
        requestTags.add("TAG_GETXXCITY");
        NetworkApi.fetchCity(params, "TAG_GETXXCITY");
    }

    @Override
    public void response(ApiResult result) {
        hideLoading();
        // Only a result whose code is this tag and whose message is "1" updates the screen; any
        // other result only hides the loading view, and the adapters keep their current data.
        if (("TAG_GETXXCITY".equals(result.getCode())) && ("1".equals(result.getMessage()))) {
            specimenData = (FaceKoreaSpecimenBean) result.getData();
            this.typeAdapter.setTypes(specimenData.getListtype());
            this.effectAdapter.setData(specimenData.getListfunc());
            this.brandAdapter.setData(specimenData.getListbrand());
        }
    }

    /**
     * The prefix comes from the first marker the title contains, tested in the order 面膜, 韩国, 小样,
     * so a title holding both 面膜 and 韩国 gives "face". When no marker matches, the prefix stays
     * empty and the lookups become "_type" and so on. Each section is skipped when its names or
     * images resource is missing, and effect entries are added after the type entries as the same
     * bean class. Every image array needs at least as many entries as its names array, or the
     * indexing throws. A null title throws at indexOf.
     */
    public List<FaceKoreaSpecimenTypeBean> buildTypeList(String title) {
        List types = new ArrayList();
        String prefix = "";
        if (title.indexOf("面膜") != -1) {
            prefix = "face";
        } else if (title.indexOf("韩国") != -1) {
            prefix = "korea";
        } else if (title.indexOf("小样") != -1) {
            prefix = "specimen";
        }
        // getIdentifier returns 0 when no array resource has that name, and the checks below use
        // that 0 to skip a section.
        int arrayId = getResources().getIdentifier(prefix + "_type", "array", getPackageName());
        int imgArrayId = getResources().getIdentifier(prefix + "_type_img", "array", getPackageName());
        int effectsId = getResources().getIdentifier(prefix + "_effect", "array", getPackageName());
        int effectsImgId = getResources().getIdentifier(prefix + "_effect_img", "array", getPackageName());
        if ((arrayId != 0) && (imgArrayId != 0)) {
            String[] typesNames = getResources().getStringArray(arrayId);
            String[] typesImages = getResources().getStringArray(imgArrayId);
            // Names and images are paired by index, so entry i of the names array gets entry i of
            // the images array.
            for (int i = 0; i < typesNames.length; i++) {
                FaceKoreaSpecimenTypeBean bean = new FaceKoreaSpecimenTypeBean();
                bean.setName(typesNames[i]);
                bean.setImage_url(typesImages[i]);
                types.add(bean);
            }
        }
        // Effects go into the same list after all the types, so a caller cannot tell the two apart
        // except by position.
        if ((effectsId != 0) && (effectsImgId != 0)) {
            String[] effectNames = getResources().getStringArray(effectsId);
            String[] effectImages = getResources().getStringArray(effectsImgId);
            for (int i = 0; i < effectNames.length; i++) {
                FaceKoreaSpecimenTypeBean bean = new FaceKoreaSpecimenTypeBean();
                bean.setName(effectNames[i]);
                bean.setImage_url(effectImages[i]);
                types.add(bean);
            }
        }
        return types;
    }

    /**
     * Builds two brand lists from resources with the same title-to-prefix rule as buildTypeList;
     * each bean gets only an image URL taken from the array.
     */
    public HashMap<Integer, List<FaceKoreaSpecimenBrandBean>> buildBrandMap(String title) {
        HashMap map = new HashMap();
        String prefix = "";
        if (title.indexOf("面膜") != -1) {
            prefix = "face";
        } else if (title.indexOf("韩国") != -1) {
            prefix = "korea";
        } else if (title.indexOf("小样") != -1) {
            prefix = "specimen";
        }
        int koreaArrayId = getResources().getIdentifier(prefix + "_korea_brand", "array", getPackageName());
        int recommArrayId = getResources().getIdentifier(prefix + "_recommend_brand", "array", getPackageName());
        List koreaBrands = new ArrayList();
        List recommendedBrands = new ArrayList();
        if (koreaArrayId != 0) {
            String[] koreans = getResources().getStringArray(koreaArrayId);
            for (int i = 0; i < koreans.length; i++) {
                FaceKoreaSpecimenBrandBean bean = new FaceKoreaSpecimenBrandBean();
                bean.setImage_url(koreans[i]);
                koreaBrands.add(bean);
            }
        }
        if (recommArrayId != 0) {
            String[] recommends = getResources().getStringArray(recommArrayId);
            for (int i = 0; i < recommends.length; i++) {
                FaceKoreaSpecimenBrandBean bean = new FaceKoreaSpecimenBrandBean();
                bean.setImage_url(recommends[i]);
                recommendedBrands.add(bean);
            }
        }
        // Keys 0 and 1 are put in on every call, so the map always holds both lists, and a list is
        // empty when its resource is missing.
        map.put(Integer.valueOf(0), koreaBrands);
        map.put(Integer.valueOf(1), recommendedBrands);
        return map;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The cart case is last, so having no break does not matter; opening the cart leaves this
        // screen on the back stack.
        switch (v.getId()) {
        case R.id.btn_back_person:
            // The person-back button sets this flag on the shared UserManager before finishing,
            // which the plain back button does not do.
            UserManager.getInstance().isSynced = true;
            finish();
            break;
        case R.id.ib_back:
            finish();
            break;
        case R.id.open_shopping_cart_layout:
            Intent intent = new Intent(getApplicationContext(), ShoppingCarAct.class);
            startActivity(intent);
        }
    }
}
