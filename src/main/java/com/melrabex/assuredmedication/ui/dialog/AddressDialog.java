/*
 * Bottom dialog with three linked NumberPickers for province, city and area. The constructor
 * parses each address_region string into a nested ordered map, fills the province picker, and then
 * fills cities and areas for the first entry. Changing the province refills cities and areas, and
 * changing the city refills areas, each reset to the first item. getProvince and getCity return
 * the selected displayed value, which is also the key into mRegions, so pickers and maps must stay
 * in step. Confirm reports the three selected names through OnListener and cancel calls onCancel.
 */
package com.melrabex.assuredmedication.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *    desc   : 省市区选择对话框，地区取自 R.array.address_region（每项“省/市/区”）
 */
public final class AddressDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mConfirmView;
        private final TextView mCancelView;
        private final NumberPicker mProvincePicker;
        private final NumberPicker mCityPicker;
        private final NumberPicker mAreaPicker;

        /** 省 -> 市 -> 区，保持资源中的顺序 */
        private final Map<String, Map<String, List<String>>> mRegions = new LinkedHashMap<>();
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.address_dialog);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mConfirmView = findViewById(R.id.tv_address_confirm);
            mCancelView = findViewById(R.id.tv_address_cancel);
            mProvincePicker = findViewById(R.id.np_address_province);
            mCityPicker = findViewById(R.id.np_address_city);
            mAreaPicker = findViewById(R.id.np_address_area);
            setOnClickListener(mConfirmView, mCancelView);

            // Each entry needs at least three slash-separated parts. For example, "A/B/C" adds
            // area C under city B of province A, creating the inner maps the first time each key
            // appears. A repeated line adds that area a second time.
            for (String line : context.getResources().getStringArray(R.array.address_region)) {
                String[] part = line.split("/");
                Map<String, List<String>> cities = mRegions.get(part[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    mRegions.put(part[0], cities);
                }
                List<String> areas = cities.get(part[1]);
                if (areas == null) {
                    areas = new ArrayList<>();
                    cities.put(part[1], areas);
                }
                areas.add(part[2]);
            }
            // The province picker must be filled first, because showCities reads the selected
            // province from its displayed values.
            fill(mProvincePicker, new ArrayList<>(mRegions.keySet()));
            mProvincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> showCities());
            mCityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> showAreas());
            showCities();
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void showCities() {
            // Cities come from the selected province in resource order. Calling showAreas
            // afterwards keeps the area picker matched to the newly selected first city.
            fill(mCityPicker, new ArrayList<>(mRegions.get(getProvince()).keySet()));
            showAreas();
        }

        private void showAreas() {
            fill(mAreaPicker, mRegions.get(getProvince()).get(getCity()));
        }

        private String getProvince() {
            return mProvincePicker.getDisplayedValues()[mProvincePicker.getValue()];
        }

        private String getCity() {
            return mCityPicker.getDisplayedValues()[mCityPicker.getValue()];
        }

        /**
         * values must not be empty, because an empty list gives a maximum of -1, which
         * NumberPicker rejects.
         */
        private static void fill(NumberPicker picker, List<String> values) {
            // 先清空显示值，否则缩短范围时旧数组长度不符
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(values.size() - 1);
            picker.setDisplayedValues(values.toArray(new String[0]));
            // The selection resets to the first entry, and wrapping is off so the wheel stops at
            // both ends.
            picker.setValue(0);
            picker.setWrapSelectorWheel(false);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the listener runs. The pickers keep their values, so
            // the reads below are unaffected.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                mListener.onSelected(getDialog(), getProvince(), getCity(),
                        mAreaPicker.getDisplayedValues()[mAreaPicker.getValue()]);
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        /**
         * 选择完成
         */
        void onSelected(BaseDialog dialog, String province, String city, String area);

        /**
         * 点击取消
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
