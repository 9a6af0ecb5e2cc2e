/*
 * Collects one chart's settings through setters and loads x values and one list per y series,
 * either from a cached row set or from a table of an in-memory data object. It then writes
 * everything as one JSON string with "type", "data" (columns and rows) and "options", and keeps
 * that string in GraphFile. Each drawGraph overload stores the size, reloads the data, then calls
 * CreateJS. setNumSeries has to run before any data load or per-series setter, because it creates
 * the per-series arrays and lists. Every visual style index other than -1 is resolved through the
 * WebEntryPoint given to setMainFrm, so that object must be set first.
 */
package com.melretor.is;

import com.melretor.IDArray;
import com.melretor.IDCachedRowSet;
import com.melretor.IDVariant;
import com.melretor.IMDBObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * One instance holds the state for one chart; each drawGraph call rebuilds GraphFile from whatever
 * the fields hold at that moment.
 */
public class GraphLibraryGoogleChart implements IAGraphLibrary, java.io.Serializable{
	public String ChartJS;
	/**
	 * Holds the JSON text from the last drawGraph call, or "" before the first one.
	 */
	public String GraphFile="";
	public int IMDBDataSource=-1;
	/**
	 * Number of y series; setNumSeries keeps it equal to the length of ColLabels, and every
	 * loading and output loop runs to this count.
	 */
	public int series=1;
	/**
	 * Per-series arrays are indexed from 0, while every public per-series method takes a series
	 * number starting at 1.
	 */
	protected String[] ColLabels;
	protected int[] SeriesTypes;
	protected boolean[] SeriesDualYAxis;
	private String prefixString="";
	private int frame=1;
	private int formIdx=0;
	/**
	 * When true, getChartTypeName returns "ComboChart" whatever the type code, and each series
	 * object may carry its own "type".
	 */
	private boolean graficoMisto=false;
	private boolean graficoMisto3D=false;
	
	private String titolo="";	
	private String sottotitolo="";
	/**
	 * The default code 42 is not handled by getChartTypeName, so the output "type" stays "" until
	 * setChartType is called.
	 */
	private int tipoGrafico=42;
	
	private boolean asseXVisibile=true;
	private String asseXLabel="";
	
	private boolean asseYVisibile=true;
	private String asseYLabel="";

	private boolean dualAsseYVisibile=false;
	private String dualAsseYLabel="";
	
	protected boolean mostraValori=false;
	
	private boolean LegendaVisibile=true;
	/**
	 * The default 5 is written as legend position "bottom".
	 */
	private int posizioneLegenda=5;
	
	private Hashtable explosions;
	
	private boolean bordoVisibile=true;
	private double trasparenza=1;
	
	private boolean hyperlink=false;
	private boolean visibilitàPunti=true;
	private boolean tooltips=true;
	/**
	 * For chart type 1, the value 1 gives "ColumnChart" and any other value gives "BarChart".
	 */
	private int orientation=1;
	private int direzioneLabel=0;
	private boolean showPercentValues=false;
	private boolean showYGrid=false;
	private boolean showXGrid=false;
	
	
	/**
	 * The X and Y limits are written to the output only while the matching autoRange flag is
	 * false.
	 */
	private double MinValueX=0;
	private double MaxValueX=0;	
	private double MinValueY=0;
	private double MaxValueY=0;
	private boolean autoRangeY=true;
	private boolean autoRangeX=true;
	
	private double dualMinValueY=0;
	private double dualMaxValueY=0;	
	private boolean dualAutoRangeY=true;
	
	/**
	 * One entry per data row, read from the first column or field.
	 */
	private ArrayList xValues = new ArrayList();
	/**
	 * The type name picked for the x column; CreateJS uses it to decide whether x cells are
	 * quoted, written in Date(...) form, or written raw.
	 */
	private String xDataType="";
	/**
	 * One list per series, parallel to xValues. Until setNumSeries runs, the single slot holds
	 * null.
	 */
	private ArrayList[] yValues = new ArrayList[1];
	private String[] seriesDataType=new String[1];
	private boolean stackedCharts=false;
	
	private int timePeriod=2;
	
	/**
	 * -1 means not set, and CreateJS then writes a pie hole of 0.4 for type 7.
	 */
	private double ringHole=-1;
	
	/**
	 * Raw JSON text; when it is non-empty, it is written as the whole "options" value in place of
	 * the generated one.
	 */
	private String options="";
	
	/**
	 * Each index is a position in w.VisualStyleList, and -1 means no style, so the blocks that
	 * depend on it are skipped.
	 */
	private int visualStyleGrafico=-1;
	private int visualStyleAsseX=-1;
	private int visualStyleAsseY=-1;
	private int visualStyleAsseYDuale=-1;
	private int visualStylePieGraph=-1;
	private int[] seriesVisualStyle;
	
	/**
	 * Color strings per series. Only the first list is written, and only for the pie and bubble
	 * chart types.
	 */
	private ArrayList[] serieColors = new ArrayList[1];
	
	/**
	 * Gives access to VisualStyleList for styles and DTTObj for exception logging.
	 */
	private WebEntryPoint w;	

	public int width=800;
	public int heigth=600;
	
	public GraphLibraryGoogleChart(){
	}
		
	public void setTitleandSubtitle(String nome,String descrizione){
		titolo=nome;
		sottotitolo=descrizione;
	}
	
	public String getSubtitle(){		
		return sottotitolo;		
	}
	
	public void setTitle(String titolo){		
		this.titolo=titolo;		
	}
	
	public String getTitle(){		
		return titolo;		
	}
	
	public void setChartType(int tipo){		
		tipoGrafico=tipo;		
	}
	
	public int getChartType(){		
		return tipoGrafico;		
	}
		
	public void setXAxisVisible(boolean visibile){		
		asseXVisibile=visibile;		
	}	
	
	public boolean getXAxisVisible(){		
		return asseXVisibile;		
	}
	
	public void setLabelXAxis(String label){		
		asseXLabel=label;		
	}
	
	public String getLabelXAxis(){		
		return asseXLabel;		
	}
	
	public void setVisualStyleXAxis(int visualStyle){		
		visualStyleAsseX=visualStyle;		
	}
	
	public int getVisualStyleXAxis(){		
		return visualStyleAsseX;		
	}
	
	public void setYAxisVisible(boolean visibile){		
		asseYVisibile=visibile;		
	}	
	
	public boolean getYAxisVisible(){		
		return asseYVisibile;		
	}
	
	public void setLabelYAxis(String label){		
		asseYLabel=label;		
	}
	
	public String getLabelYAxis(){		
		return asseYLabel;		
	}
	
	public void setVisualStyleYAxis(int visualStyle){		
		visualStyleAsseY=visualStyle;		
	}
	
	public int getVisualStyleYAxis(){		
		return visualStyleAsseY;		
	}
	
	public void setVisualStyleDualYAxis(int visualStyle){		
		visualStyleAsseYDuale=visualStyle;		
	}
	
	public int getVisualStyleDualYAxis(){		
		return visualStyleAsseYDuale;		
	}
	
	public void setDualYAxisVisible(boolean visible){		
		dualAsseYVisibile=visible;		
	}
	
	public boolean getDualYAxisVisible(){		
		return dualAsseYVisibile;		
	}
	
	public void setDualLabelYAxis(String label){		
		dualAsseYLabel=label;		
	}
	
	public String getDualLabelYAxis(){		
		return dualAsseYLabel;		
	}

	public void setVisualStyleChart(int visualStyle){
		visualStyleGrafico=visualStyle;
	}
	
	public int getVisualStyleChart(){		
		return visualStyleGrafico;		
	}	
	
	/**
	 * serieNum starts at 1. The series' list is cleared, then refilled with the toString of each
	 * element of colors, so setNumSeries must have created the lists first.
	 */
	public void setSerieColors(int serieNum,IDArray colors){
		serieColors[serieNum-1].clear();
		ArrayList c=colors.GetNative();
		for(int i=0;i<c.size();i++){			
			serieColors[serieNum-1].add(c.get(i).toString());
		}		
	}
	
	/**
	 * Builds a new IDArray and wraps each stored color string in a new IDVariant.
	 */
	public IDArray getSerieColors(int serieNum){
		IDArray sc=new IDArray();
		for(int i=0;i<serieColors[serieNum-1].size();i++){
			sc.add_Value(new IDVariant(serieColors[serieNum-1].get(i).toString()));
		}
		return sc;
	}	
	 
	
	/**
	 * The value is written as "pieHole" only for chart type 7. Any value above -1 is used as is:
	 * 0.5 gives 0.5, while -1 gives the default 0.4.
	 */
	public void setRingHole(double holePerc){
		ringHole=holePerc;
	}
	
	public double getRingHole(){
		return ringHole;
	}
	
	/**
	 * The formato argument is not read. The status from UpdateGraphRS is not passed on, so a
	 * return of 41 still produces JSON, built from the lists that were just cleared.
	 */
	public int drawGraph(IDCachedRowSet RS,int Width,int Height,int formato){
		width=Width;
		heigth=Height;		
		UpdateGraphRS(RS,ColLabels);		
		return drawGraph();
	}
	
	/**
	 * Same flow as the row-set overload, reading from table dataSource of the in-memory object.
	 * formato is again not read.
	 */
	public int drawGraph(IMDBObj IMDB,int dataSource,int Width,int Height,int formato){
		width=Width;
		heigth=Height;		
		UpdateGraphIMDB(IMDB,dataSource,ColLabels);
		return drawGraph();
	}
	
	public String getGraphFile(){		
		return GraphFile;		
	}
	
	public void setGraphFile(String gf){		
		GraphFile=gf;		
	}
	
	/**
	 * Resizes the per-series arrays and keeps old entries up to the smaller length. New slots get
	 * "", -1 or false. For example, going from 2 series to 3 keeps labels 1 and 2 and leaves label
	 * 3 as "". Data lists, data types, colors and explosions are recreated empty, so data and
	 * colors must be set again after this call.
	 */
	public void setNumSeries(int Num) {
		
    	String[] 	oldColLabels = ColLabels;
    	ColLabels 	= new String[Num];
    	for(int i=0; i<Num; i++)
    		ColLabels[i] = "";
    	
    	int[] 	oldSeriesVS = seriesVisualStyle;
    	seriesVisualStyle 	= new int[Num];
    	for(int i=0; i<Num; i++)
    		seriesVisualStyle[i] = -1;
    	
    	int[] oldSeriesTypes = SeriesTypes;
    	SeriesTypes = new int[Num];
    	for(int i=0; i<Num; i++)
    		SeriesTypes[i] = -1;
    	
    	boolean[] oldSeriesDual = SeriesDualYAxis;
    	SeriesDualYAxis = new boolean[Num];
    	for(int i=0; i<Num; i++)
    		SeriesDualYAxis[i] = false;
    	
    	if(oldColLabels!=null)
	    	for (int i=0;i<Math.min(oldColLabels.length,ColLabels.length);i++)
	    		ColLabels[i]=oldColLabels[i];
    	
    	if(oldSeriesVS!=null)
    		for (int i=0;i<Math.min(oldSeriesVS.length,seriesVisualStyle.length);i++)
    			seriesVisualStyle[i]=oldSeriesVS[i];
    	
    	if(oldSeriesTypes!=null)
    		for (int i=0;i<Math.min(oldSeriesTypes.length,SeriesTypes.length);i++)
    			SeriesTypes[i]=oldSeriesTypes[i];
    	
    	if(oldSeriesDual!=null)
    		for (int i=0;i<Math.min(oldSeriesDual.length,SeriesDualYAxis.length);i++)
    			SeriesDualYAxis[i]=oldSeriesDual[i];
    	
    	explosions = new Hashtable();
    	yValues = new ArrayList[Num];
    	for(int i=0; i<Num;i++)
    		yValues[i] = new ArrayList();
    	// Entries stay null until a data load fills them.
    	seriesDataType=new String[Num];
    	
        series=Num;
        
        this.serieColors=new ArrayList[Num];
        for(int i=0; i<Num;i++)
        	serieColors[i]=new ArrayList();
    }
    
    /**
     * Returns 0 before setNumSeries has been called.
     */
    public int getNumSeries() {
        if(ColLabels==null) {
        	return 0;
        }
        else
            return ColLabels.length;
    }
    
    /**
     * A Num above the series count, or a call made before setNumSeries, is silently ignored. Num
     * below 1 is not checked and throws ArrayIndexOutOfBoundsException.
     */
    public void setSerieLabel(int Num , String Label) {
    	if (ColLabels==null || ColLabels.length<Num) {    		
        }
        else
            ColLabels[Num-1]=Label;
    }
    
    /**
     * Returns "" when Num is above the series count. ColLabels must already exist.
     */
    public String getSerieLabel(int Num) {
    	if (Num>ColLabels.length) {     			
        }
        else
            return ColLabels[Num-1];
		return "";
    }
    
    /**
     * The type is written only when the chart is mixed or of type 18. getChartSeriesType turns 1
     * into "bars" and 3 into "line".
     */
    public void setSerieType(int Num , int type) {
    	if (SeriesTypes==null || SeriesTypes.length<Num) {    		
        }
        else {
            SeriesTypes[Num-1]=type;
    	
            if(type==2)
            	graficoMisto3D=true;
        }
    }
    
    /**
     * Returns -1 when Num is above the series count.
     */
    public int getSerieType(int Num) {    	
    	if(Num>SeriesTypes.length)
    		return -1;
    	else
    		return SeriesTypes[Num-1];
    }
    
    /**
     * Both ends of Num are checked here. Setting true also makes the dual axis visible, but
     * setting false never hides it again.
     */
    public void setSerieDualYAxis(int Num, boolean set) {
    	if (ColLabels==null || ((Num<1) || (Num>ColLabels.length))) {
        }
        else {
            SeriesDualYAxis[Num-1]=set;
    	
            if(set)
            	this.setDualYAxisVisible(true);
        }
    }
    
    public boolean getSerieDualYAxis(int Num){	
    	if (Num>ColLabels.length) {    		
        }
        else
            return SeriesDualYAxis[Num-1];
		return false;
    }
    
    /**
     * Num starts at 1 and is not range-checked. A style other than -1 adds a style column and
     * style cells for that series in CreateJS.
     */
    public void setSerieVisualStyle(int Num , int visualStyle) {
                
      seriesVisualStyle[Num-1]=visualStyle;
      
    }
    
    public int getSerieVisualStyle(int Num) {
       
      return seriesVisualStyle[Num-1];
      
    }
    
    public void setLegendVisible(boolean visibile){
    	LegendaVisibile=visibile;    
    }
    
    public boolean getLegendVisible(){
    	
    	return LegendaVisibile;
    	
    }
    
    /**
     * Codes 2 to 5 map to left, top, right and bottom in getLegendPositionName; any other code
     * gives "none".
     */
    public void setLegendPosition(int posizione){
    	posizioneLegenda=posizione;    
    }
    
    public int getLegendPosition(){
    	return posizioneLegenda;
    }
    
    public void setLabelOrientation(int orientation){
    	direzioneLabel=orientation;
    }

    public int getLabelOrientation(){
    	return direzioneLabel;
    }
    
    public void setStackedChart(boolean stacked){
    	stackedCharts=stacked;
    }
    
    public boolean getStackedChart(){
    	return stackedCharts;
    }
    
    /**
     * The output format is not stored, and getOutputFormat always reports -1.
     */
    public void setOutputFormat(int output){
    }
    
    public int getOutputFormat(){
    	return -1;
    }
    
    /**
     * Explosions are not stored either, and getExplosion always reports -1.
     */
    public void setExplosion(int section, double explosion){
    }
    
    public double getExplosion(int section){
    	return -1;
    }
    
    public void setBorderVisible(boolean visibile){
    	bordoVisibile=visibile;
    }
    
    public boolean getBorderVisible(){
    	return bordoVisibile;
    }
    
    public void setAlpha(double alpha){
    	trasparenza=alpha;
    }
    
    public double getAlpha(){
    	return trasparenza;
    }
    
    
    /**
     * Only stores the values; CreateJS does not read them.
     */
    public void setUrlString(String prefisso, int frameIndex, int formIndex){
    	prefixString=prefisso;
    	frame=frameIndex;
    	formIdx=formIndex;
    }
    
    public void setHyperlink(boolean cliccabile){
    	hyperlink=cliccabile;
    }
    
    public boolean getHyperlink(){
    	return hyperlink;
    }
    
    public void setTooltipsVisible(boolean visibile){
    	tooltips=visibile;
    }
    
    public boolean getTooltipsVisible(){
    	return tooltips;
    }
    
    public void setShowPoints(boolean visibile){
    	visibilitàPunti=visibile;
    }
    
    public boolean getShowPoints(){
    	return visibilitàPunti;
    }    
    
    public void setOrientation(int orientamento){
    	orientation=orientamento;
    }
    
    public int getOrientation(){
    	return orientation;
    }
    
    public void setPercentVisible(boolean visibile){
    	showPercentValues=visibile;
    }
    
    public boolean getPercentVisible(){
    	return showPercentValues;
    }
    
    /**
     * Restores automatic X range. The stored limits are kept but are no longer written.
     */
    public void activateAutoRangeX(){
    	autoRangeX=true;
    }
    
    public boolean AutoRangeX(){
    	return autoRangeX;
    }
    
    public void activateAutoRangeY(){
    	autoRangeY=true;
    }
   
    public boolean AutoRangeY(){
    	return autoRangeY;
    }
    
    public void activateAutoRangeDualY(){    	
    	dualAutoRangeY=true;
    }
   
    public boolean AutoRangeDualY(){	
    	return dualAutoRangeY;
    }
    
    /**
     * Turns automatic range off. When the X axis is visible, the limits are written as doubles:
     * setRangeX(0,100) gives ", "minValue":0.0, "maxValue":100.0".
     */
    public void setRangeX(double minValue, double maxValue){
    	autoRangeX=false;
    	MinValueX=minValue;
    	MaxValueX=maxValue;
    }
    
    public double maxValueX(){
    	return MaxValueX;
    }
    
    public double minValueX(){
    	return MinValueX;
    }    
    
    /**
     * Same as setRangeX, for the vertical axis block.
     */
    public void setRangeY(double minValue, double maxValue){
    	autoRangeY=false;
    	MinValueY=minValue;
    	MaxValueY=maxValue;
    }
    
    public double maxValueY(){
    	return MaxValueY;
    }
    
    public double minValueY(){
    	return MinValueY;
    }
    
    /**
     * Turns automatic dual Y range off and stores the limits.
     */
    public void setRangeDualY(double minValue, double maxValue){
    	dualAutoRangeY=false;
    	dualMinValueY=minValue;
    	dualMaxValueY=maxValue;
    }
    
    public double maxValueDualY(){
    	return dualMaxValueY;
    }
    
    public double minValueDualY(){	
    	return dualMinValueY;
    }
    
    public void setShowValueLabel(boolean visibile){
    	mostraValori=visibile;
    }
    
    public boolean getShowValueLabel(){	
    	return mostraValori;
    }
    
    public void setXGridVisible(boolean visibile){
    	showXGrid=visibile;
    }
    
    public boolean getXGridVisible(){
    	return showXGrid;
    }
    
    public void setYGridVisible(boolean visibile){
    	showYGrid=visibile;
    }

    public boolean getYGridVisible(){
    	return showYGrid;
    }
    
    public void setTimePeriod(int TimePeriod){
    	timePeriod=TimePeriod;
    }

    public int getTimePeriod(){
    	return timePeriod;
    }
    
    public void setVisualStylePieGraph(int visualStyle){
    	visualStylePieGraph=visualStyle;
    }
    
    public int getVisualStylePieGraph(){
    	return visualStylePieGraph;
    }
	
	/**
	 * No chart object exists; the chart is only the JSON string.
	 */
	public Object getChartObject(){
		return null;
	}
    
    public String getImageMap(String codice){
    	return "";
    }
    
    /**
     * Must be set before CreateJS whenever any style index is not -1, and before UpdateGraphRS so
     * that failures can be logged.
     */
    public void setMainFrm(WebEntryPoint wep) {
     w=wep;
    }     
    public WebEntryPoint getMainFrm() {
     return w;
    }
    
    /**
     * Returns 40 on success, 41 when there are too few columns, and 43 when any exception is
     * caught and logged. Column 1 holds x, and columns 2 to series+1 hold the series in order.
     */
    private int UpdateGraphRS(IDCachedRowSet recordSet, String[] SeriesLabel){
				 
        try{
        	// Clears old data first, so an early return leaves empty lists instead of stale rows.
        	xValues.clear();
        	xDataType="";        	
        	for (int temp=0;temp<yValues.length;temp++){
        		yValues[temp].clear();
        	}
        	for (int temp=0;temp<seriesDataType.length;temp++){
        		seriesDataType[temp]="";
        	}
        	// One x column plus one column per series is needed. With 2 series, a row set of 2
        	// fields returns 41.
        	if(recordSet.GetNumFields()<series+1){
        		// colonne insufficienti per le serie
        		return 41;
        	};
        	java.sql.ResultSetMetaData md=recordSet.getMetaData();
        	// Types come from JDBC metadata, so a DATE column becomes "datetime" and is written in
        	// Date(...) form.
        	xDataType=this.getChartDataType(md.getColumnType(1));
        	// After the column check passes, this loop always covers all series.
        	for (int i = 1; i< recordSet.GetNumFields() && i<=series; i++) {
        		seriesDataType[i-1]=this.getChartDataType(md.getColumnType(i+1));
        	}        	
        	// Rewinds so that reading starts at the first row wherever the cursor was left.
        	recordSet.MoveFirst();
        	
        	while (recordSet.EOF()==false) {        		
        		// Get uses 1-based columns, so series s is read from column s+2.
        		xValues.add(recordSet.Get(1));
        		for (int actualSerie=0;actualSerie<series;actualSerie++){
        			yValues[actualSerie].add(recordSet.Get(actualSerie+2));
        		}        		
        		recordSet.MoveNext();
        	}       	
        	
        	return 40;   	
        }
        catch (Exception e){
            // Uses w, so setMainFrm must have been called for the log to happen.
            w.DTTObj.AddException("", "GraphLibraryGoogleChart.UpdateGraphRS", "Exception while updating graph", e);
            return 43;
        }
 	   
   }
    
 	/**
 	 * Field indexes here start at 0: field 0 is x and field s+1 is series s. There is no
 	 * try/catch, so exceptions reach the caller. Returns 40 on success or 41 when there are too
 	 * few fields.
 	 */
 	private int UpdateGraphIMDB(IMDBObj imdbObj,int IMDBDataSource, String[] SeriesLabel){
 		xValues.clear();
    	xDataType="";
    	for (int temp=0;temp<yValues.length;temp++){
    		yValues[temp].clear();
    	}
    	for (int temp=0;temp<seriesDataType.length;temp++){
    		seriesDataType[temp]="";
    	}
    	// With 2 series, the table needs at least 3 fields.
    	if(imdbObj.TblNumField(IMDBDataSource)<series+1){
    		// colonne insufficienti per le serie
    		return 41;
    	};
    	// Uses the in-memory type codes, which can also yield "date", "timeofday" and "boolean".
    	xDataType=this.getIMDBDatatype(imdbObj.GetFldDataType(IMDBDataSource,0));
    	for (int actualSerie=0;actualSerie<series;actualSerie++){
    		seriesDataType[actualSerie]=this.getIMDBDatatype(imdbObj.GetFldDataType(IMDBDataSource,actualSerie+1));
    	}    	
    	// The last argument 0 is passed the same way to every cursor and value call.
    	imdbObj.TblMoveFirst(IMDBDataSource,0);
    	
    	while (imdbObj.Eof(IMDBDataSource,0)==false) {        		
    		xValues.add(imdbObj.Value(IMDBDataSource,0,0));
    		for (int actualSerie=0;actualSerie<series;actualSerie++){
    			yValues[actualSerie].add(imdbObj.Value(IMDBDataSource,actualSerie+1,0));
    		}
    		imdbObj.TblMoveNext(IMDBDataSource,0);
    	}
    	return 40;
 	}
	
    /**
     * Always returns 40; the result of the build is only visible through GraphFile.
     */
    public  int drawGraph() {
    	this.setGraphFile(this.CreateJS());
    	return 40; 	
 	   }
    
    /**
     * Writes the data columns, then one row per x value, then either the raw options text or
     * options built from the settings and styles. The column order set here has to match the cell
     * order in each row.
     */
    public String CreateJS(){    	
    	
    	VisAttrObj chartStyle=null;        	 
    	
    	// The chart style is looked up once. When it is null, every title, font, grid and
    	// background block that depends on it is skipped.
    	if(visualStyleGrafico!=-1){
    		chartStyle = w.VisualStyleList.VisualAttribute(visualStyleGrafico);
    	}
    	
    	StringBuffer js=new StringBuffer();
    	
    	// With the default code 42, this writes "type": "".
    	js.append("{\"type\": \""+getChartTypeName(tipoGrafico)+"\"");
    	
    	//I DATI
    	js.append(",\"data\": {");
    	//le colonne
   	
    	js.append("\"cols\": [");
    	
    	// The first column describes x, uses the X axis label as its label, and takes the type
    	// found when loading.
    	js.append("{\"label\": \""+ReplaceSpecialChars(asseXLabel).stringValue()+"\", \"type\": \""+xDataType+"\"}, ");
    	
    	// Each series adds its value column, then a style column if it has a visual style, then an
    	// annotation column if value labels are on. A series with both therefore has 3 columns,
    	// and each row adds the same 3 cells in the same order.
    	for(int i=0;i<series;i++){
    		js.append("{\"label\":\""+ReplaceSpecialChars(ColLabels[i]).stringValue()+"\"");
    		js.append(", \"type\": \""+seriesDataType[i]+"\"}");
    		
    		if(seriesVisualStyle[i]!=-1){
    			js.append(", {\"type\": \"string\", \"p\":{\"role\":\"style\"}}");
    		}

    		
    		// When value labels are shown, an "annotation" role column follows each series. Each
    		// row then carries the value, escaped, as a string in that column.
    		if(mostraValori){
    			js.append(", {\"type\": \"string\", \"p\":{\"role\":\"annotation\"}}");
    		}
    		
    		// Commas go between series groups only, so there is no trailing comma before "]".
    		if(i!=series-1){
    			js.append(",");
    		}    		
    	}
    	js.append("]");
    	//i dati
    	js.append(", \"rows\": [");
    	// yValues[s].get(j) relies on each series list having the same length as xValues; both
    	// loaders add one entry to every list per row.
    	for(int j=0;j<xValues.size();j++){
    		js.append("{\"c\": [");
    		
    		// String x values are quoted and escaped with ReplaceSpecialChars.
    		if(xDataType.equals("string")){
    			js.append("{\"v\": \""+ReplaceSpecialChars(xValues.get(j).toString()).stringValue()+"\"},");
    		}
    		else if((xDataType.equals("date") || xDataType.equals("datetime") || xDataType.equals("timeofday")) && ((IDVariant)xValues.get(j)).dateValue()!=null){
    			Date d=((IDVariant)xValues.get(j)).dateValue();    	    	
    	    	// GregorianCalendar uses the default time zone, so the fields are local time. A
    	    	// value in March gives month 2.
    	    	Calendar calendar = new GregorianCalendar();
    	    	calendar.setTime(d);
    	    	// Calendar.MONTH counts from 0, as the months of the "Date(y,m,d,h,mi,s,ms)" string
    	    	// form do. The trailing ",0" fills the milliseconds argument.
    	    	String date=calendar.get(Calendar.YEAR)+","+calendar.get(Calendar.MONTH)+","+calendar.get(Calendar.DAY_OF_MONTH)+","+calendar.get(Calendar.HOUR_OF_DAY)+","+calendar.get(Calendar.MINUTE)+","+calendar.get(Calendar.SECOND)+",0";    	    	
    	    	js.append("{\"v\": \"Date("+date+")\"},");
    	    }
    		else{    		
    			// as for the series below, an empty value or a missing date is written as null
    			js.append("{\"v\": "+((xValues.get(j).toString().length()==0)?"null":xValues.get(j))+"},");

    		}
    		// Series cells follow in the same order as the series columns.
    		for(int s=0;s<series;s++){
    			ArrayList al=yValues[s];    			
        		
        		if(seriesDataType[s].equals("string")){
        			js.append("{\"v\": \""+ReplaceSpecialChars(al.get(j).toString()).stringValue()+"\"}");
        		}
        		else if((seriesDataType[s].equals("date") || seriesDataType[s].equals("datetime") || seriesDataType[s].equals("timeofday")) && ((IDVariant)al.get(j)).dateValue()!=null){
        			// The Date getters count the year from 1900 and the month from 0.
        			Date d=((IDVariant)al.get(j)).dateValue();    	    	
        			String date=(d.getYear()+1900)+","+d.getMonth()+","+d.getDate()+","+d.getHours()+","+d.getMinutes()+","+d.getSeconds()+", 0";
        			js.append("{\"v\": \"Date("+date+")\"}");
                }
        		else{
        			
        			// An empty value string, or a missing date, is written as the JSON literal null, so
        			// the chart shows a gap instead of failing to parse. Any other value is written unquoted
        			// as it stands, so it must already be a valid number literal.
        			js.append("{\"v\": "+((al.get(j).toString().length()==0)?"null":al.get(j)) +"}");
        			
        		}
        		
        		// Style cell from border 1 of the style. Width is computed as
        		// floor(CBorWidth/4/72*96), capped at 5. A width of 12 gives 3, then 4.0; a width
        		// of 24 gives 6, then 8.0, which is capped to 5.0.
        		if(seriesVisualStyle[s]!=-1){
        			VisAttrObj styleSerie = w.VisualStyleList.VisualAttribute(seriesVisualStyle[s]);
        			js.append(",{\"v\": \"stroke-color: "+ Glb.GetWebColor(styleSerie.CBorColor(1))+";");
        			double borderThickness=java.lang.Math.floor(((double)styleSerie.CBorWidth(1)/4)/72*96);
        			if(borderThickness>5)borderThickness=5;
        			js.append("stroke-width:"+borderThickness+"\"}");
        		}
        		
        		// The annotation cell repeats the value as an escaped string, to fill the
        		// annotation column declared above.
        		if(mostraValori){
        			js.append(", {\"v\": \""+ReplaceSpecialChars(al.get(j).toString()).stringValue()+"\"}");
        		}

        		
        		if(s<series-1){
        			js.append(",");
        		}    			
    		}
    		js.append("]}");
    		// No comma after the last row.
    		if(j<xValues.size()-1){
    			js.append(",");
    		}  		
    	}
    	
    	js.append("]}, ");
    	
    	
    	
    	// Raw options are written unescaped, so they must be a complete JSON object.
    	if(options!=null && options.length()>0){
    		js.append("\"options\": "+options);
    	} 
    	else //setto le opzioni
    	{   		
    		js.append("\"options\": {");
    		
    		//colori dei grafici: se è pie chart o bubble chart uso quelli della serie 1   		
    		if(tipoGrafico==5 ||
    				tipoGrafico==6 ||
    				tipoGrafico==7 ||
    				tipoGrafico==15){    			
    			// Pie types 5, 6 and 7 and bubble type 15 take their colors from the first series
    			// list, with one color per row, cycling. With 2 colors and 5 rows the output is
    			// c0, c1, c0, c1, c0. An empty list writes no "colors" key.
    			ArrayList colors=serieColors[0];
    			if(colors.size()>0){
    				js.append("\"colors\":[");
    				for(int j=0;j<xValues.size();j++){
    					js.append("\""+colors.get(j%colors.size())+"\"");
    					if(j<xValues.size()-1){
    		    			js.append(",");
    		    		}    				
    				}	    		
    				js.append("],");
    			}	    		
    		}	    	
    		
    		//le serie: così posso mettere i colori delle serie
    		js.append("\"series\": [");
    		
    		// One object is written per series even when it is empty "{}", so that the positions
    		// in the array match the series.
    		for(int i=0;i<series;i++){   
    			js.append("{");	    				    						
    			boolean comma=false;
    			
    			// getChartSeriesType returns "" for any code other than 1 and 3, and that "" is
    			// written as the type.
    			if(graficoMisto || tipoGrafico==18){    				
    				if(SeriesTypes[i] > -1){
    					js.append("\"type\": \""+getChartSeriesType(SeriesTypes[i])+"\"");
    					comma=true;
    				}
    				
    			}    			
    			//colore serie  
    			if(seriesVisualStyle[i]!=-1 && tipoGrafico!=5 &&
			    		tipoGrafico!=6 && tipoGrafico!=7){
    					    					
    				// Series color comes from color 4 of the series style. It is skipped for pie
    				// types, which use the "colors" list instead.
    				VisAttrObj styleSerie = w.VisualStyleList.VisualAttribute(seriesVisualStyle[i]);
		    			
					String backgroundColor=Glb.GetWebColor((styleSerie.Color(4)));
		    					
					// A comma is needed only when a "type" was written before the color.
					if(comma)js.append(",");
					js.append("\"color\": \""+backgroundColor+"\"");    					
    			}
    			
    			js.append("}");
    			if(i<series-1){
    				js.append(",");
    			} 
    		}    		   		
    		js.append("]");   
    		//il titolo
    		js.append(",\"title\": \""+ReplaceSpecialChars(titolo).stringValue()+"\""); 
    		
    		// The title uses font 2 and color 2 of the chart style.
    		if(chartStyle!=null){
    			//lettering del titolo    			
    			java.awt.Font fontTitolo= AGraph.getFont(chartStyle.Font(2));
    			
	    		js.append(",\"titleTextStyle\": {");
				js.append("\"fontName\":\""+fontTitolo.getFamily()+"\"");        
				js.append(",\"fontSize\":"+fontTitolo.getSize());		           
				js.append(",\"color\":\""+Glb.GetWebColor(chartStyle.Color(2))+"\"}");				
    		}
    		
    		//assi orizzontali
    		js.append(",\"hAxis\": {");
    		
    		// A hidden axis writes only textPosition "none"; title, range, gridlines and text
    		// style are all left out.
    		if(!asseXVisibile){
    			js.append("\"textPosition\": \"none\"");
    		}
    		else{
    			js.append("\"title\": \""+ReplaceSpecialChars(asseXLabel).stringValue()+"\"");   
    			
    			if(chartStyle!=null){    				
    				js.append(",\"titleTextStyle\": {");
    				java.awt.Font labelFont= AGraph.getFont(chartStyle.Font(6));
    				js.append("\"fontName\": \""+labelFont.getFamily()+"\"");
    		        js.append(", \"fontSize\": "+labelFont.getSize());
    		        js.append(", \"color\": \""+Glb.GetWebColor(chartStyle.Color(19))+"\"}");
    			}
    			if(!autoRangeX){
    				js.append(", \"minValue\":"+MinValueX);
    				js.append(", \"maxValue\":"+MaxValueX);
    			}	    					
	    		// The gridlines object is always written for a visible axis. It is transparent
	    		// when the grid is off, and empty when the grid is on but there is no chart style.
	    		js.append(",\"gridlines\": {");
				if(!showXGrid){
					js.append("\"color\": \"transparent\"");
				}
				else{        						
					if(chartStyle!=null){
						js.append("\"color\" : \""+Glb.GetWebColor(chartStyle.CBorColor(1))+"\"");
						// Same width formula and cap of 5 as for series strokes, here on border 1
						// of the chart style.
						double gridThickness=java.lang.Math.floor(((double)chartStyle.CBorWidth(1)/4)/72*96);
		    			if(gridThickness>5)gridThickness=5;
    					js.append(",\"lineWidth\" : "+gridThickness);
    					// Border type 1 turns the drawn border off; any other type turns it on.
    					js.append(",\"drawBorder\" : "+((chartStyle.BorderType(1)==1)?"false":"true"));
					}
				}
				js.append("}");
    			
    			// Tick label text style comes from a separate style index, using its font 1 and
    			// color 1.
    			if(visualStyleAsseX!=-1){    	    			
	    			VisAttrObj style = w.VisualStyleList.VisualAttribute(visualStyleAsseX);
	    			java.awt.Font fontSerie= AGraph.getFont(style.Font(1));

	    			js.append(", \"textStyle\": {");
	    			js.append("\"fontName\": \""+fontSerie.getFamily()+"\",");
	    			js.append("\"fontSize\": "+fontSerie.getSize()+",");
	    			js.append("\"color\": \""+ Glb.GetWebColor(style.Color(1))+"\"");
	    			js.append("}");	    		
    	    	}   			 
    		}
    		
    		js.append("}");
    		
    		//assi verticali
    		js.append(",\"vAxis\": {");
    		// The vertical axis follows the horizontal one, using border index 2 for its grid
    		// color and width.
    		if(!asseYVisibile){
    			js.append("\"textPosition\": \"none\"");
    		}
    		else{
    			js.append("\"title\": \""+ReplaceSpecialChars(asseYLabel).stringValue()+"\""); 
    			
    			if(chartStyle!=null){   
    				js.append(",\"titleTextStyle\": {");
    				java.awt.Font labelFont= AGraph.getFont(chartStyle.Font(6));
    				js.append("\"fontName\": \""+labelFont.getFamily()+"\"");
    				js.append(", \"fontSize\": "+labelFont.getSize());
    				js.append(", \"color\": \""+Glb.GetWebColor(chartStyle.Color(19))+"\"}");
    			}
    			if(!autoRangeY){
    				js.append(", \"minValue\":"+MinValueY);
    				js.append(", \"maxValue\":"+MaxValueY);
    			}
    			
    			js.append(",\"gridlines\": {");
				if(!showYGrid){
					js.append("\"color\": \"transparent\"");
				}
				else{        						
					if(chartStyle!=null){
						js.append("\"color\" : \""+Glb.GetWebColor(chartStyle.CBorColor(2))+"\"");
						double gridThickness=java.lang.Math.floor(((double)chartStyle.CBorWidth(2)/4)/72*96);
		    			if(gridThickness>5)gridThickness=5;
    					js.append(",\"lineWidth\" : "+gridThickness);
    					js.append(",\"drawBorder\" : "+((chartStyle.BorderType(1)==1)?"false":"true"));
					}
				}
				js.append("}");
				
    			if(visualStyleAsseY!=-1){
	    			VisAttrObj style = w.VisualStyleList.VisualAttribute(visualStyleAsseY);
	    			java.awt.Font fontSerie= AGraph.getFont(style.Font(1));

	    			js.append(", \"textStyle\": {");
	    			js.append("\"fontName\": \""+fontSerie.getFamily()+"\",");
	    			js.append("\"fontSize\": "+fontSerie.getSize()+",");
	    			js.append("\"color\": \""+ Glb.GetWebColor(style.Color(1))+"\"");
	    			js.append("}");	    		
    			}   			 
    		}
    		
    		js.append("}");
    		
    		
    		//la legenda
			js.append(", \"legend\": {");		        			
			// With position code 5 this writes "bottom". Code 2 ("left") also adds targetAxisIndex
			// 1.
			js.append("\"position\": \""+getLegendPositionName()+"\"");  
			if(posizioneLegenda==2){
				js.append(", \"targetAxisIndex\": 1");
			}
			if(chartStyle!=null){  
				js.append(", \"textStyle\" : {");
				java.awt.Font fontLeg= AGraph.getFont(chartStyle.Font(3));
				js.append("\"fontName\" : \""+fontLeg.getFamily()+"\"");
				js.append(", \"fontSize\" : "+fontLeg.getSize());
				js.append(", \"color\" : \""+Glb.GetWebColor(chartStyle.Color(3))+"\"}");
			}
			
			js.append("}");
			
    		//il tooltip		        		  		
			if(this.tooltips){
				js.append(", \"tooltip\" : {\"trigger\": \"focus\"}");
			}
			else{
				js.append(", \"tooltip\" : {\"trigger\": \"none\"}");
			}
			
			
			
			// The plot area is filled with color 6. The outer background is filled with color 7
			// and has a stroke of color 11, with the stroke width fixed at 2.
			if(chartStyle!=null){
				//il plot
				js.append(", \"chartArea\": {");
				js.append("\"backgroundColor\": {\"fill\": \""+Glb.GetWebColor(chartStyle.Color(6))+"\"");
				js.append("}}");
							    	
	    		js.append(", \"backgroundColor\": {");
	    		//il colore dell'area del grafico
	    		js.append("\"fill\" : \""+Glb.GetWebColor(chartStyle.Color(7))+"\"");
	    		//il bordo
	    		js.append(", \"stroke\": \""+Glb.GetWebColor(chartStyle.Color(11))+"\"");
	    		js.append(", \"strokeWidth\": 2");
	    		js.append("}");	    		
			}
  		
	    	// Written for every chart type, as true or false.
	    	js.append(",\"isStacked\":"+ (stackedCharts?"true":"false"));	
	    	
	    	
	    	// Only the ring pie (type 7) gets a hole. An unset ringHole of -1 gives 0.4.
	    	if(tipoGrafico==7){
	    		double perc=(ringHole>-1)?ringHole:0.4;
	    		js.append(", \"pieHole\": "+perc);
	    	}
	    	
	    	
	    	// Type 6 is a 3D pie, while type 5 stays a plain pie.
	    	if(tipoGrafico==6){
	    		js.append(", \"is3D\": true");	    		
	    	}  	    	
	    	
	    	
	    	// Closes the generated options; the next line closes the outer object in both
	    	// branches.
	    	js.append("}");
    	}    	
    	js.append("}");
    	return js.toString();
    }
    
   	/**
   	 * Does nothing; the chart output is GraphFile.
   	 */
   	public void Render(WebEntryPoint w,String GraphCode){}
   	
    /**
     * Wraps the string so both overloads share one escaping path.
     */
    public IDVariant ReplaceSpecialChars(String str){    	
	   	 return ReplaceSpecialChars(new IDVariant(str));
   	 
   	}
    
    /**
     * Single quotes become an HTML entity, then backslashes are doubled, then double quotes are
     * escaped. Doubling backslashes before escaping quotes keeps the backslash added for a quote
     * from being doubled. For example, a"b\c becomes a\"b\\c.
     */
    public IDVariant ReplaceSpecialChars(IDVariant str){
    	 IDVariant strret= com.melretor.IDL.Replace(str, new IDVariant("'"), new IDVariant("&#39;"));
    	 strret= com.melretor.IDL.Replace(strret, new IDVariant("\\"), new IDVariant("\\\\"));
    	 strret= com.melretor.IDL.Replace(strret, new IDVariant("\""), new IDVariant("\\\""));    		 
    	 return strret;   	 
    }
    
    /**
     * A mixed chart always gives "ComboChart". Codes 5, 6 and 7 all give "PieChart", and the
     * difference is made in options. Codes not listed give "".
     */
    public String getChartTypeName(int type){
    	String chartType="";
    	
    	if(graficoMisto){    		
    		chartType="ComboChart";
    	}
    	else{
	    	switch (type) {	     	
			case 1:
				if(orientation==1){
	    			chartType="ColumnChart";
	    		}
	    		else{
	    			chartType="BarChart";
	    		}
			break;
			case 3:	    			    		
				chartType="LineChart";
				break;	    				
			case 4:
				chartType="AreaChart"; 
			break;
			case 5:
			case 6:
			case 7:	    			    		
				chartType="PieChart";
				break;			
			case 8:	    		
				chartType="Timeline";
				break;	    			
			case 11:	    			    		
				chartType="ScatterChart";
			break;
			case 15:	    				
				chartType="BubbleChart";
			break;
			case 16:	    		
				chartType="Calendar";
			break;
			case 17:	    		
				chartType="CandlestickChart";
			break;
			case 18:	    			    		
				chartType="ComboChart";
			break;
			case 19:	    			    		
				chartType="SteppedAreaChart";
			break;
			case 20:	    			    		
				chartType="Table";
			break;
			case 21:	    			    		
				chartType="TreeMap";	    			
			break;
			case 22:	    			    		
				chartType="Gauge";
			break;
			case 23:	    			    		
				chartType="GeoChart";
			break;			
			case 24:	    			    		
				chartType="Histogram";	    			
			break;
			case 25:	    			    		
				chartType="OrgChart";	    			
			break;
			default: break;
			}
    	}
    	
    	return chartType;
    }
    
    /**
     * Matching is exact and case-sensitive. "BarChart" is not listed and gives -1, and "PieChart"
     * always gives 5.
     */
    public int getChartTypeCode(String typeName){
    	if(typeName.equals("ColumnChart")){
    		return 1;
    	}
    	else if(typeName.equals("LineChart")){
    		return 3;
    	}
    	else if(typeName.equals("AreaChart")){
    		return 4;
    	}
    	else if(typeName.equals("BubbleChart")){
    		return 15;
    	}
    	else if(typeName.equals("Calendar")){
    		return 16;
    	}
    	else if(typeName.equals("CandlestickChart")){
    		return 17;
    	}
    	else if(typeName.equals("ComboChart")){
    		return 18;
    	}
    	else if(typeName.equals("PieChart")){
    		return 5;
    	}
    	else if(typeName.equals("ScatterChart")){
    		return 11;
    	}
    	else if(typeName.equals("SteppedAreaChart")){
    		return 19;
    	}
    	else if(typeName.equals("Table")){
    		return 20;
    	}
    	else if(typeName.equals("Timeline")){
    		return 8;
    	}
    	else if(typeName.equals("TreeMap")){
    		return 21;
    	}
    	else if(typeName.equals("Gauge")){
    		return 22;
    	}
    	else if(typeName.equals("GeoChart")){
    		return 23;
    	}
    	else if(typeName.equals("Histogram")){
    		return 24;
    	}
    	else if(typeName.equals("OrgChart")){
    		return 25;
    	}
    	else{
    		return -1;
    	}
    	
    }
    
    /**
     * Codes other than 1 and 3 give "".
     */
    public String getChartSeriesType(int type){
    	String serieType="";
    	
    	switch (type) {
		case 1: serieType="bars"; break;
		case 3: serieType="line"; break;
    	}
    	
    	return serieType;
    }
    
    /**
     * JDBC numeric types map to "number" and date or time types to "datetime". Everything else,
     * including booleans, falls back to "string".
     */
    public String getChartDataType(int type){
    	String dataType="";

    	// TIME also maps to "datetime", so a time-only column is written in the full Date(...)
    	// form.
    	switch (type) {            		
	    	case java.sql.Types.NUMERIC:
	    	case java.sql.Types.DECIMAL:
	    	case java.sql.Types.INTEGER:
	    	case java.sql.Types.SMALLINT:
	    	case java.sql.Types.TINYINT:
	    	case java.sql.Types.BIGINT:
	    	case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:	
			dataType="number";
	            break;   
	        case java.sql.Types.DATE:
	        case java.sql.Types.TIME:
	        case java.sql.Types.TIMESTAMP:
	        	dataType="datetime";
            	break;
	        default:
	        	dataType="string";
	    	}
    	
    	return dataType;
    }
    
    public String getLegendPositionName(){
    	// Any code other than 2 to 5 keeps "none".
    	String pos="none";
    	switch (posizioneLegenda) {
			case 2: pos="left"; break;	
			case 3: pos="top"; break;
			case 4: pos="right"; break;
			case 5: pos="bottom"; break;
    	}
    	return pos;
    }    
    
    public String getIMDBDatatype(int type){
    	// Codes not listed stay "string". A "boolean" column falls through to the raw branch in
    	// CreateJS and is written unquoted.
    	String imdbType="string";

    	switch (type) {
			case 1:
			case 2:
			case 3:
			case 4: imdbType="number" ; break;
			case 6: imdbType="date" ; break;
			case 7: imdbType="timeofday" ; break;
			case 8: imdbType="datetime" ; break;
			case 11: imdbType="boolean" ; break;
    	}
    	return imdbType;
    }
    
    public String GraphOptions(){
    	return options;
    }
    
    /**
     * Stored unchanged and inserted into the output without escaping when it is non-empty.
     */
    public void set_GraphOptions(String opt){
    	options=opt;
    }
    
}
