package com.lantafen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.dateselect.util.ArrayWheelAdapter;
import com.example.dateselect.util.NumericWheelAdapter;
import com.example.dateselect.util.OnWheelScrollListener;
import com.example.dateselect.util.WheelView;
import com.vellevo.R;
import com.vellevo.utils.CityHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/*
 * @description 定位的底部滑动对话框
 * */
public class BottomLocationWindow implements OnClickListener{
	private Context mContext;
	private NumericWheelAdapter dayAdapter;
	private WheelView provinceWheel, cityWheel,areaWheel;
	private ImageView btn_cancel,btn_ok;
	private PopupWindow routeWindow;
	private String startPositionStr,endPositionStr;
	
	private List<String> list_data_province=new ArrayList<String>();
	private List<String> list_data_city=new ArrayList<String>();
	private List<String> list_data_area=new ArrayList<String>();
	
	private List<String> code_list_data_province=new ArrayList<String>();
	private List<String> code_list_data_city=new ArrayList<String>();
	private List<String> code_list_data_area=new ArrayList<String>();
	
	
	private CityHandler mHandler;
	private int indexType1=1;
	private Calendar rightNow;
	private ArrayWheelAdapter cityAdapter,areaAdapter;

	
	public BottomLocationWindow(Context mContext){
	      this.mContext=mContext;
	}
	
	/*显示城市列表对话框*/
	public void showCityChooseDialog(){
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View timeChooseDialog = factory.inflate(R.layout.car_city_choose, null);
		
		// measure(0, 0) uses an unspecified spec on both axes, so the measured height is the
		// content's natural height. That height becomes the popup height.
		timeChooseDialog.measure(0, 0);
		int mHeight=timeChooseDialog.getMeasuredHeight();
		
		routeWindow = new PopupWindow(timeChooseDialog,LayoutParams.MATCH_PARENT,mHeight,true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		routeWindow.setBackgroundDrawable(new BitmapDrawable());
		// Centered, then shifted down by a y offset of 1000 pixels.
		routeWindow.showAtLocation(timeChooseDialog, Gravity.CENTER, 0, 1000);
		 
		provinceWheel = (WheelView) timeChooseDialog.findViewById(R.id.car_region_province);
		cityWheel=(WheelView) timeChooseDialog.findViewById(R.id.car_region_city);
        areaWheel=(WheelView) timeChooseDialog.findViewById(R.id.car_region_area);
        
        btn_ok=(ImageView) timeChooseDialog.findViewById(R.id.car_city_choose_ok);
        btn_cancel=(ImageView) timeChooseDialog.findViewById(R.id.car_city_choose_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        // Only provinces load when the dialog opens. The city and area wheels stay empty until the
        // province wheel stops scrolling.
        list_data_province=parseXml(1, mContext);
        provinceWheel.setAdapter(new ArrayWheelAdapter<String>(list_data_province));
       
        provinceWheel.addScrollingListener(new OnWheelScrollListener(){

			@Override
			public void onScrollingFinished(WheelView wheel) {

		        // Each parse comes after its static CityHandler field is updated: the province
		        // name before type 2, and the city name before type 3.
		        String  provinceName=provinceWheel.getAdapter().getItem(provinceWheel.getCurrentItem());
		        CityHandler.provinceName=provinceName;
		        list_data_city=parseXml(2, mContext);
		        cityAdapter=new ArrayWheelAdapter<String>(list_data_city);
		        cityWheel.setAdapter(cityAdapter);
		        // The city wheel resets to its first entry, so the area list comes from a city
		        // index that exists in the new list.
		        cityWheel.setCurrentItem(0);//选择第一项

		        String  cityName=cityWheel.getAdapter().getItem(cityWheel.getCurrentItem());//获取到选择的城市名字  
		        CityHandler.cityName=cityName;
		        list_data_area=parseXml(3, mContext);
		        areaAdapter=new ArrayWheelAdapter<String>(list_data_area);
		        areaWheel.setAdapter(areaAdapter);
		        
		        System.out.println("cityName is  "+cityName);
			}
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}	
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener(){

			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// A city scroll refreshes only the areas. The province stays as last stored.
				String  cityName=cityWheel.getAdapter().getItem(cityWheel.getCurrentItem());//获取到选择的城市名字
				System.out.println("选择的城市名是   "+cityName);
				CityHandler.cityName=cityName;
				list_data_area=parseXml(3, mContext);
				areaAdapter=new ArrayWheelAdapter<String>(list_data_area);
		        areaWheel.setAdapter(areaAdapter);
		        areaWheel.setCurrentItem(0);//选择第一项
				
			}
        });
	}
	
	//分解xml
    private List parseXml(int type,Context mContext){
		InputStream	inputstream = null;
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			mHandler = new CityHandler(type);
			inputstream = mContext.getResources().openRawResource(
							R.raw.location);
			parser.parse(inputstream, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		List result_list=new ArrayList();
		if(type==1){
			code_list_data_province=mHandler.code_list_province;
			result_list=mHandler.getProvinceList();
		}else if(type==2){
			code_list_data_city=mHandler.code_list_city;
			result_list=mHandler.getCityList();
		}else{
			code_list_data_area=mHandler.code_list_area;
			result_list=mHandler.getAreaList();
		}
		
		return result_list;
	}

	/**
	 * OK and cancel both only dismiss the popup. No selection is handed back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_city_choose_ok:
			routeWindow.dismiss();
			break;
		case R.id.car_city_choose_cancel:
			routeWindow.dismiss();
			break;
		default:
			break;
		}
	}

}
