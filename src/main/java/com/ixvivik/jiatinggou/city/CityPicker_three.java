/*
 * Turns a nested place list from the app's assets into three linked NumberPicker wheels and reads
 * the choice back as one string. The constructor parses the JSON once into provinces, and every
 * later step indexes into that array by the current wheel values. Changing the province refills
 * the cities, which in turn refills the counties. Each refill resets the wheel it fills to its
 * first entry, so the three wheels always point into the same branch of the tree. getInfo
 * concatenates the displayed names of the visible wheels.
 */
package com.ixvivik.jiatinggou.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Province, city and county wheels side by side, filled from assets/city.json:
 * [{"name": province, "city": [{"name": city, "area": [county, ...]}, ...]}, ...].
 */
public class CityPicker_three extends LinearLayout {

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker countyPicker;
	private JSONArray provinces = new JSONArray();

	public CityPicker_three(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provincePicker = newPicker(context);
		cityPicker = newPicker(context);
		countyPicker = newPicker(context);
		// A missing or unreadable asset gives an empty array; each wheel then shows one blank
		// entry and getInfo returns an empty string.
		provinces = readPlaces(context);
		fill(provincePicker, names(provinces));
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounties();
			}
		});
		// NumberPicker.setValue does not fire change listeners, so the cascade for province 0 is
		// started by hand here; fillCities calls fillCounties itself for the same reason.
		fillCities();
	}

	/** Hides the county wheel: getInfo then gives province and city only. */
	public void setCountyGone() {
		countyPicker.setVisibility(GONE);
	}

	/** The chosen place written together, e.g. "广东省广州市天河区" (or "广东省广州市" without county). */
	public String getInfo() {
		StringBuilder info = new StringBuilder();
		info.append(selected(provincePicker)).append(selected(cityPicker));
		if (countyPicker.getVisibility() == VISIBLE) {
			info.append(selected(countyPicker));
		}
		return info.toString();
	}

	private NumberPicker newPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		// Keeps the picker's inner text field from taking focus, so a tap does not open the
		// keyboard.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void fillCities() {
		fill(cityPicker, names(cities()));
		fillCounties();
	}

	private void fillCounties() {
		JSONArray cities = cities();
		String[] counties = new String[0];
		// When the province has no cities, the city wheel shows its blank entry at value 0 and 0 <
		// 0 fails, so the counties stay empty instead of reading past the array.
		if (cityPicker.getValue() < cities.size()) {
			JSONArray area = cities.getJSONObject(cityPicker.getValue()).getJSONArray("area");
			if (area != null) {
				counties = area.toArray(new String[area.size()]);
			}
		}
		fill(countyPicker, counties);
	}

	private JSONArray cities() {
		if (provincePicker.getValue() < provinces.size()) {
			JSONArray cities = provinces.getJSONObject(provincePicker.getValue()).getJSONArray("city");
			if (cities != null) {
				return cities;
			}
		}
		return new JSONArray();
	}

	private static String[] names(JSONArray places) {
		String[] names = new String[places.size()];
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			names[i] = place.getString("name");
		}
		return names;
	}

	/** An empty list shows one blank entry. */
	private static void fill(NumberPicker picker, String[] values) {
		if (values.length == 0) {
			values = new String[] { "" };
		}
		// Clearing the displayed array before changing the range keeps the array and the range
		// from disagreeing in length in between, because NumberPicker indexes the displayed array
		// by the range while it redraws.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private static String selected(NumberPicker picker) {
		String[] values = picker.getDisplayedValues();
		return values == null ? "" : values[picker.getValue()];
	}

	private static JSONArray readPlaces(Context context) {
		try {
			InputStream in = context.getAssets().open("city.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return JSON.parseArray(out.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}
}
