/*
 * Shows a fragment where the user picks a date span, a display range and a valve, fetches daily
 * usage rows from a REST service and draws them as a bar chart. onCreateView seeds the last seven
 * days and starts a GetData task, then binds views and listeners. Each date pick, radio change or
 * generate tap goes through getCurrentValue, which copies the form into the shared fields and
 * starts another GetData. GetData builds the URL from those fields in the background, parses the
 * JSON array on the UI thread and hands the rows to openChart, which rebuilds the chart; tapping a
 * bar toasts its date, valve and value.
 */
package com.fennolio.Hydrocom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennolio.model.ChartData;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reports extends Fragment {
	static final int DATE_DIALOG_ID = 0;
	Activity activity;
	List<ChartData> listChartData;
	RadioButton radioValveButton;
	RadioGroup radioValveGroup;
	/**
	 * Static, so every instance shares the most recently inflated layout; all view lookups and
	 * both date dialogs go through it.
	 */
	static View myFragmentView;
	Spinner spinnerDisplayRange;
	Button generate_btn;
	EditText startDate_et;
	EditText endDate_et;
	/**
	 * startDate and endDate hold MM.dd.yyyy text; they fill the date fields, become URL path
	 * segments and serve as the first and last x labels.
	 */
	String	startDate;
	String	endDate;
	/**
	 * displayRange is the spinner position plus one, "1" to "3"; valve is the checked radio
	 * button's tag, where openChart treats "3" as both valves.
	 */
	String	displayRange;
	String	valve;
	String	deviceId_m;
	LinearLayout generate_ll;
	LinearLayout layout;
	ScrollView scroll;
	/**
	 * Set by getIndexOfBar just before the bar toast reads it.
	 */
	String nameOfValve;
	private GraphicalView mChartView;
	/**
	 * Picker seed; once a date field is clicked mMonth holds the 1-based month from its text,
	 * which is why the dialogs pass mMonth-1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			   Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(R.layout.reports, container, false);
		activity = getActivity();

		// The host must be an AndroidNavigationTabsActivity; the device id is read once here and
		// reused in every request URL.
		deviceId_m = ((AndroidNavigationTabsActivity)activity).getDeviceId_m(); 	
		((AndroidNavigationTabsActivity)activity).changeTitleOnTab("Reports");	
		// retrieveChartData has the logic for getting the data into to charts
		retrieveChartData();
	
		// retrieveChartData runs before events() so startDate and endDate are set when events()
		// copies them into the fields; the task's result is delivered on the main thread, so it
		// cannot arrive before init has bound the views.
		init();
		events();
		
		return myFragmentView;
	}

	private void init(){
		// Today's date is only an initial seed; each date click overwrites these from the field
		// text before opening the dialog.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		startDate_et = (EditText) myFragmentView.findViewById(R.id.startDate_et);
		endDate_et = (EditText) myFragmentView.findViewById(R.id.endDate_et);
		radioValveGroup = (RadioGroup) myFragmentView.findViewById(R.id.radioGroupValve);
		generate_btn = (Button) myFragmentView.findViewById(R.id.generate_btn);
		spinnerDisplayRange = (Spinner) myFragmentView.findViewById(R.id.spinnerDisplayRange);
		generate_ll = (LinearLayout) myFragmentView.findViewById(R.id.generate_ll);
		scroll = (ScrollView) myFragmentView.findViewById(R.id.scroll);
	}
	
	
	private void events()
	{	    
		startDate_et.setText(startDate);
		startDate_et.setOnClickListener(new View.OnClickListener() {
	
            @Override
            public void onClick(View v) {
            		// Field text is MM.dd.yyyy, so characters 0-1 are the month, 3-4 the day and
            		// 6-9 the year; text starting 03.07 gives mMonth 3 and mDay 7.
            		String date = startDate_et.getText().toString();
            		mYear = Integer.parseInt(date.substring(6, 10));
            		mMonth = Integer.parseInt(date.substring(0, 2));
            		mDay = Integer.parseInt(date.substring(3, 5));
            		DatePickerDialog dpd = new DatePickerDialog(myFragmentView.getContext(), new DatePickerDialog.OnDateSetListener(){
        		 	    @Override
        		 	    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
        		 	    	// Day and month are zero-padded to two digits so the field keeps the
        		 	    	// fixed layout that the click handler slices; the picker's month is
        		 	    	// 0-based, hence the +1.
        		 	    	String day = Integer.toString(selectedday);
        		 	    	if(day .length()<2)
        		 	    		day = "0" + day;
        		 			String month =Integer.toString(selectedmonth+1);
        		 			if(month.length()<2)
        		 	    		month= "0" + month ;
        		 	    	
        		 	    	startDate_et.setText(month + "." + day + "." + selectedyear);
			        		// Picking a date refetches at once using the whole form's current
			        		// values.
			        		getCurrentValue();
        		 	    }
        		 	}, mYear, mMonth-1, mDay);
        		 			dpd.show();
            		
            }		
        });
		
		endDate_et.setText(endDate);
		endDate_et.setOnClickListener(new View.OnClickListener() {
	
            @Override
            public void onClick(View v) {
            		// Same slicing and padding as the start field; only the target field differs.
            		String date = endDate_et.getText().toString();
            		mYear = Integer.parseInt(date.substring(6, 10));
            		mMonth = Integer.parseInt(date.substring(0, 2));
            		mDay = Integer.parseInt(date.substring(3, 5));
            		final DatePickerDialog dpd = new DatePickerDialog(myFragmentView.getContext(), new DatePickerDialog.OnDateSetListener(){
        		 	    @Override
        		 	    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
        		 	    	String day = Integer.toString(selectedday);
        		 	    	if(day .length()<2)
        		 	    		day = "0" + day;
        		 			String month =Integer.toString(selectedmonth+1);
        		 			if(month.length()<2)
        		 	    		month= "0" + month ;
        		 	    	
        		 			endDate_et.setText(month + "." + day + "." + selectedyear);
			        		getCurrentValue();
        		 	    }
        		 	}, mYear, mMonth-1, mDay);
        		 			dpd.show();        		
            }		
        });
		
		// The wrapping layout and the button both reload and scroll the page back to its top.
		generate_ll.setOnClickListener(new View.OnClickListener() {
	
            @Override
            public void onClick(View v) {
        		getCurrentValue();	
        		scroll.fullScroll(ScrollView.FOCUS_UP);
            }		
        });
		
		generate_ll.setOnTouchListener(new View.OnTouchListener() {

	        @SuppressLint("NewApi")
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Returning false leaves the touch unconsumed, so the click listener still fires;
	            // the press colour is set on down and the drawable restored on up.
	            if(event.getAction() == MotionEvent.ACTION_DOWN){
	            	generate_btn.setBackgroundColor(Color.parseColor("#00a0ea"));
	            }else if(event.getAction() == MotionEvent.ACTION_UP){
	            	generate_btn.setBackground(getResources().getDrawable(R.drawable.layout_bg));	
	            }
	            return false;
	        }
	    });
		
		generate_btn.setOnClickListener(new View.OnClickListener() {
	
            @Override
            public void onClick(View v) {
        		getCurrentValue();
        		scroll.fullScroll(ScrollView.FOCUS_UP);
            }		
        });
		
		generate_btn.setOnTouchListener(new View.OnTouchListener() {

	        @SuppressLint("NewApi")
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if(event.getAction() == MotionEvent.ACTION_DOWN){
	            	generate_btn.setBackgroundColor(Color.parseColor("#00a0ea"));
	            }else if(event.getAction() == MotionEvent.ACTION_UP){
	            	generate_btn.setBackground(getResources().getDrawable(R.drawable.layout_bg));	
	            }
	            return false;
	        }
	    });
						
		// Changing the valve reloads immediately instead of waiting for the generate button.
		radioValveGroup.setOnCheckedChangeListener(
		        new RadioGroup.OnCheckedChangeListener() { 
		           @Override
		           public void onCheckedChanged(RadioGroup group, int checkedId) {
		        	   getCurrentValue();
		        	   scroll.fullScroll(ScrollView.FOCUS_UP);
		           }
		       });			
	}
	
    private void retrieveChartData() {
    	// Define start date , end date and display range
    	Calendar cal = Calendar.getInstance();
    	// Default window runs six days back to today, seven days inclusive, which lines up with
    	// the seven x labels openChart places.
    	cal.add(Calendar.DATE, -6);
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
		startDate = sdf.format(cal.getTime());
		cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 0);
		endDate = sdf.format(cal.getTime());
		// Defaults match spinner position 0 and valve "1".
		displayRange = "1";
		valve = "1";

		// Load the chart data from the server
		new GetData().execute();
    }
     
	/**
	 * True only when date lies strictly between the bounds; a date equal to either bound, or any
	 * null argument, gives false.
	 */
	public boolean dateetween(Date date, Date dateStart, Date dateEnd) {
	    return (date != null && dateStart != null  && dateEnd != null) && date.after(dateStart) && date.before(dateEnd);
	}
	
	private void openChart(List<ChartData> listChartData_m){
		int[] x = {0, 1, 2, 3,4,5,6};
		// One slot per server row; valve1 and valve2 come from the indoor and outdoor values,
		// which must be integer text or Integer.parseInt throws.
		int[] valve1 = new int[listChartData_m.size()];
		int[] valve2 =new int[listChartData_m.size()];
		int maxValue=0;
		for(int i=0;i<listChartData_m.size();i++)
		{
			valve1[i]= Integer.parseInt(listChartData_m.get(i).valve1);
			valve2[i]= Integer.parseInt(listChartData_m.get(i).valve2);
			// maxValue tracks only the valves being shown; for valve "3" with valve1 {50, 120} and
			// valve2 {80, 30} it ends at 120.
			if(valve.equals("1"))
				if(maxValue<valve1[i])
					maxValue=valve1[i];
			if(valve.equals("2"))
				if(maxValue<valve2[i])
					maxValue=valve2[i];
			if(valve.equals("3"))
			{
				if(maxValue<valve1[i])
					maxValue=valve1[i];
				if(maxValue<valve2[i])
					maxValue=valve2[i];
			}
		}
		// Adds 100 above the tallest shown bar, so the 120 above becomes a Y maximum of 220.
		maxValue += 100;
		XYSeries valve1Series = new XYSeries("Valve 1");
		XYSeries vavle2Series = new XYSeries("Valve 2");
		// Adding data to the valve series
		for (int i = 0; i < valve1.length; i++) {
			if(valve.equals("1"))
				valve1Series.add(i, valve1[i]);
			if(valve.equals("2"))
				vavle2Series.add(i, valve2[i]);				
			if(valve.equals("3"))
			{
				valve1Series.add(i, valve1[i]);
				vavle2Series.add(i, valve2[i]);				
			}
		}

		// Creating a dataset to hold the series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Adding valve1Series to the dataset
		dataset.addSeries(valve1Series);
		// Adding vavle2Series to dataset
		dataset.addSeries(vavle2Series);

		XYSeriesRenderer vavle1Renderer = new XYSeriesRenderer();
		vavle1Renderer.setColor(Color.rgb(31, 95, 210));
		vavle1Renderer.setFillPoints(true);
		vavle1Renderer.setLineWidth(1);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Base size 9, or 15 on devices without telephony, converted to pixels by scaledDensity:
		// with scaledDensity 2.0 this gives 18 or 30.
		int textSize = 9; 
		if(isTablet()){
			textSize=15;
		}
		
		int pixelSize = (int) (textSize * dm.scaledDensity);
		
		vavle1Renderer.setChartValuesTextSize(pixelSize);
		vavle1Renderer.setChartValuesTextAlign(Paint.Align.CENTER);

		XYSeriesRenderer vavle2Renderer = new XYSeriesRenderer();
		vavle2Renderer.setColor(Color.rgb(220, 57, 18));
		vavle2Renderer.setFillPoints(true);
		vavle2Renderer.setLineWidth(1);
		vavle2Renderer.setChartValuesTextSize(pixelSize);
		vavle2Renderer.setChartValuesTextAlign(Paint.Align.CENTER);

		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric x labels, so only the date text labels added below appear under the bars.
		multiRenderer.setXLabels(0);
		multiRenderer.setChartTitle("YOUR WATER REPORT");
		multiRenderer.setXTitle("Date");
		multiRenderer.setYTitle("Gallons");
		

		/***
		 * Customizing graphs
		 */
		//setting the margin size for the graph in the order top, left, bottom, right
		multiRenderer.setMargins(new int[]{ 40, 70, 40 , 80});
		multiRenderer.setXRoundedLabels(false);
		
		multiRenderer.setAxisTitleTextSize(pixelSize);
		multiRenderer.setChartTitleTextSize(pixelSize);
		//setting text size of the graph lable
		multiRenderer.setLabelsTextSize(pixelSize);
		multiRenderer.setLegendTextSize(pixelSize);
		multiRenderer.setLabelsColor(Color.parseColor("#000000"));
		multiRenderer.setApplyBackgroundColor(true);
		multiRenderer.setBackgroundColor(Color.parseColor("#d8dbe0"));
		multiRenderer.setMarginsColor(Color.parseColor("#d8dbe0"));
		List<String> dateToPresent = new ArrayList<String>();
		
		SimpleDateFormat formatter = new SimpleDateFormat("MM.dd.yyyy"); 
		Date dateStart_m = new Date();
		try {
			// If parsing fails the start stays at the current time and only the stack trace is
			// printed; the end date below behaves the same.
			dateStart_m = formatter.parse(startDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		Date dateEnd_m = new Date();
		try {
			dateEnd_m = formatter.parse(endDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// Six steps separate the seven labels.
		int numberOfDates = 6;
		// Whole days, rounded from the millisecond difference, so a daylight-saving hour does not lose a day.
		int diffInDays = (int) Math.round((dateEnd_m.getTime() - dateStart_m.getTime()) / (1000.0 * 60 * 60 * 24));
		
		// The three displayRange branches run identical steps and at most one matches; a negative
		// span or any other range value leaves the axis without labels.
		if(displayRange.equals("3") && diffInDays>=0 ){
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(dateStart_m);
			dateToPresent.add(startDate);
			// Integer step: a 6-day span gives step 1, so labels are start, +1 to +5, end; a
			// 20-day span gives step 3, so the inner labels are +3 to +15 and the last jumps to
			// +20.
			int divisionResult = diffInDays/numberOfDates;
			for(int i=0;i<5;i++)
			{
				calendar.add(Calendar.DAY_OF_MONTH, divisionResult);
				Date date_b = calendar.getTime();
				// Inner labels drop the year, while the first and last keep the full MM.dd.yyyy
				// text.
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
				String tempDate = sdf.format(date_b);
				dateToPresent.add(tempDate);
			}
			dateToPresent.add(endDate);			
		}
		
		if(displayRange.equals("2") && diffInDays>=0){
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(dateStart_m);
			dateToPresent.add(startDate);
			int divisionResult = diffInDays/numberOfDates;
			for(int i=0;i<5;i++)
			{
				calendar.add(Calendar.DAY_OF_MONTH, divisionResult);
				Date date_b = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
				String tempDate = sdf.format(date_b);
				dateToPresent.add(tempDate);
			}
			dateToPresent.add(endDate);			
		}
		
		if(displayRange.equals("1") && diffInDays>=0){
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(dateStart_m);
			dateToPresent.add(startDate);
			int divisionResult = diffInDays/numberOfDates;
			for(int i=0;i<5;i++)
			{
				calendar.add(Calendar.DAY_OF_MONTH, divisionResult);
				Date date_b = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
				String tempDate = sdf.format(date_b);
				dateToPresent.add(tempDate);
			}
			dateToPresent.add(endDate);			
		}
		
		Calendar c = Calendar.getInstance();
		
		// Labels land at x 0 to 6, the same slots as bar indexes 0 to 6.
		for(int i=0;i<dateToPresent.size();i++)
			multiRenderer.addXTextLabel(i,dateToPresent.get(i));
		multiRenderer.setZoomEnabled(false, false);
		multiRenderer.setBarSpacing(0.2);
		// Showing background grid lines
		multiRenderer.setShowGridX(true);
		multiRenderer.setAxesColor(Color.parseColor("#000000"));
		multiRenderer.setAntialiasing(true);
		// X runs from -1 to 7, leaving an empty slot beside bars 0 and 6; Y is fixed from 0 to the
		// padded maximum, with zoom and pan off.
		multiRenderer.setXAxisMax(7);
		multiRenderer.setXAxisMin(-1);
		multiRenderer.setYAxisMin(0);
		multiRenderer.setYAxisMax(maxValue);
		multiRenderer.addSeriesRenderer(vavle1Renderer);
		multiRenderer.addSeriesRenderer(vavle2Renderer);
		multiRenderer.setPanEnabled(false, false);
		multiRenderer.setZoomEnabled(false, false);

		multiRenderer.setXLabelsColor(Color.BLUE);
		multiRenderer.setYLabelsColor(0, Color.BLUE);

		// The first draw finds the chart container, caches it in layout and adds the view at full
		// width; later draws build a new GraphicalView, remove the old one and add the new one
		// with wrapped width.
		if (mChartView == null) {
			layout = (LinearLayout) myFragmentView.findViewById(R.id.chart);

			// For elements selected on Graph
			mChartView = ChartFactory.getBarChartView(activity, dataset,
					multiRenderer, BarChart.Type.DEFAULT);
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {

			mChartView = ChartFactory.getBarChartView(activity, dataset,
					multiRenderer, BarChart.Type.DEFAULT);
			layout.removeAllViews();
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		}

		// If any value in chart is clicked
		mChartView.setOnClickListener(new SeriesClickListener(listChartData_m));
	}

	private class SeriesClickListener implements View.OnClickListener {
		private final List<ChartData> listChartData_m;

		SeriesClickListener(List<ChartData> listChartData_m) {
			this.listChartData_m = listChartData_m;
		}

		@Override
		public void onClick(View v) {
			// getCurrentSeriesAndPoint returns null when the tap hits no bar.
			SeriesSelection seriesSelection = mChartView
					.getCurrentSeriesAndPoint();
			mChartView.toRealPoint(0);
			if (seriesSelection == null) {
				((AndroidNavigationTabsActivity)activity).showToast("No chart element was clicked");
			} else {
				// String concatenation runs left to right, so getIndexOfBar sets nameOfValve
				// before it is read into the message.
				Toast.makeText(
						activity,
						"Date : "
								+ listChartData_m.get(getIndexOfBar(seriesSelection)).date
								+ "\nName : " + nameOfValve
								+ "\nValue = " + seriesSelection.getValue(),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The bar's own row: its point index; series 0 is valve 1, series 1 valve 2. Sets nameOfValve.
	 */
	private int getIndexOfBar(SeriesSelection seriesSelection) {
		nameOfValve = seriesSelection.getSeriesIndex() == 0 ? "Valve1" : "Valve2";
		return seriesSelection.getPointIndex();
	}
	
	private void getCurrentValue(){
		// Assumes a radio button is checked; findViewById on its id gives the button whose tag
		// names the valve.
		int selectedId = radioValveGroup.getCheckedRadioButtonId();
		// radioValveButton is the selected radio button
		radioValveButton = (RadioButton) myFragmentView.findViewById(selectedId);
		// Spinner positions 0, 1, 2 become "1", "2", "3".
		displayRange = Integer.toString(spinnerDisplayRange.getSelectedItemPosition()+1);		
		valve = (String) radioValveButton.getTag();		
		startDate = startDate_et.getText().toString();
		endDate = endDate_et.getText().toString();
		// Each call starts a fresh task; the URL is built later in the background from whatever
		// the fields hold then.
		new GetData().execute();
	}
	
	private class GetData extends AsyncTask<Void, Void, String> {
		/**
		 * Reads the body in 4096-byte chunks until read returns zero or less, decoding each chunk
		 * separately with the default charset and appending it.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
		throws IllegalStateException, IOException {

	Log.d("getASCIIContentFromEntity", "getASCIIContentFromEntity: start");

	InputStream in = entity.getContent();

	StringBuffer out = new StringBuffer();
	int n = 1;
	while (n > 0) {
	byte[] b = new byte[4096];
	n = in.read(b);

	if (n > 0)
	out.append(new String(b, 0, n));
	}

	return out.toString();
	}

	@Override
	protected String doInBackground(Void... params) {
	Log.d("doInBackground", "doInBackground: start");

	HttpClient httpClient = new DefaultHttpClient();
	HttpContext localContext = new BasicHttpContext();
	String text = "";

	//Set the URL
	String IP = ((AndroidNavigationTabsActivity)activity).getIP();
	
	// Every filter is a path segment: device id, start and end in MM.dd.yyyy, display range and
	// valve.
	HttpGet httpGet = new HttpGet("http://" + IP+ "/HydroCom_Rest/service.svc/GetChartData/" + deviceId_m + "/" + startDate + "/" + endDate + "/" + displayRange + "/" + valve);

	try {
	HttpResponse response = httpClient.execute(httpGet,
	localContext);

	HttpEntity entity = response.getEntity();

	text = getASCIIContentFromEntity(entity);
	} catch (Exception e) {

		((AndroidNavigationTabsActivity)activity).showToast("Error while try to : get data");

	
	// On failure the exception's message becomes the result; that text is not a JSON array, so
	// onPostExecute logs the JSONException and keeps the old chart, and a null message skips
	// parsing altogether.
	text = e.getLocalizedMessage();
	}

	return text;
	}

	
	@Override
	protected void onPostExecute(String results) {
	// AsyncTask runs this on the UI thread, so openChart can touch views directly.
	if (results != null) {
		try {
			// listChartData is replaced rather than cleared, so a listener holding the previous
			// list keeps it intact.
			listChartData = new ArrayList<ChartData>();
			JSONArray  obj = new JSONArray (results);
			
			for(int i=0;i<obj.length();i++)
			{
				ChartData chartData = new ChartData();
				JSONObject chartRow = (JSONObject) obj.get(i);				
				chartData.date = chartRow.getString("date");
				// Server fields indoor and outdoor map to valve1 and valve2.
				chartData.valve1 = chartRow.getString("indoor");
				chartData.valve2 = chartRow.getString("outdoor");
				chartData.total = chartRow.getString("total");
				listChartData.add(chartData);
			}

			// After getting values from the server, call the openChart function
			openChart(listChartData);
			
			activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
			});
		
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	}
}

	/**
	 * Only openChart calls this, to choose the larger chart text size.
	 */
	private boolean isTablet()
	{
		// Devices without telephony are treated as tablets
		final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);

        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
            return true;
        }
        else
            return false; 
		
	}
	

}
