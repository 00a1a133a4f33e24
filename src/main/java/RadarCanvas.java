/*
 * Draws a full-screen radar view with a rotating green sweep, a device count at the top left and
 * an hours:minutes timer at the top right, and runs a scan loop. One shared instance is used by
 * other screens. When run executes, it keeps asking DeviceScanner to start a new scan until
 * stopRequested is set, then switches to MainCanvas. paint reads the public fields radarRotation,
 * mode, primaryCount, secondaryCount and remainingSeconds, which nothing in this class changes.
 * Stop or Back goes through requestStop, while FIRE or View opens the device list with this canvas
 * as its return screen.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class RadarCanvas extends Canvas implements Runnable, CommandListener {
	
	/**
	 * Static, so the size read by whichever instance was built last applies to every instance;
	 * paint uses these values for all layout.
	 */
	private static int screenWidth;
	private static int screenHeight;
	
	private Font fnt;
	private Font currentFont;
	/**
	 * Line height of the bold medium font, used to place the bottom text two lines above the
	 * screen bottom.
	 */
	private int h;
	private int scrCount=0;
	/**
	 * Running x offset from the first glyph while paint lays out the sprite-frame row; each step
	 * adds 8, or 5 after a frame 26.
	 */
	private int scrOffset=0;
	
	private Image fontimg;
	/**
	 * Cuts numbersImg into 8x9 frames; a digit d is drawn with frame d, frame 11 goes between
	 * hours and minutes, and frame 10 follows the capped count.
	 */
	private Sprite spr;
	/**
	 * Cuts the same fonts.png whose bytes are summed into 8x9 glyph frames.
	 */
	private Sprite spr2;
	private Image numbersImg;
	
	private Image zeleniOkvirImg;
	private Image radarBaseImg;
	private Image friendsImg;
	private Image timerImg;
	
	private int gameAction=0;
	
	/**
	 * Sweep width in degrees given to fillArc; radarRotation supplies the start angle.
	 */
	private int angle=15;
	public int radarRotation=0;
	
	private String msg;
	
	private InputStream is;
	/**
	 * Holds the first bytes of fonts.png; the constructor sums indices 0 to 772 into sum.
	 */
	private byte[] arr;
	
	/**
	 * Byte total compared with 2463 in paint to choose what the bottom row shows.
	 */
	private int sum=0;
	private int i=0;
		
	private Command cmdView;
	private Command cmdStop;
	private Command cmdBack;
	
	private static RadarCanvas instance;

	/**
	 * Set by requestStop and polled by the loop in run; volatile so a write from the command
	 * handler is seen by a loop running on another thread.
	 */
	public volatile boolean stopRequested=false;
	public boolean showMessage=false;
	
	/**
	 * 1 shows zeleniOkvirImg with primaryCount; any other value shows friendsImg with
	 * secondaryCount in yellow. run also passes it to DeviceScanner.setMode.
	 */
	public int mode=1;	
	
	/**
	 * Lazily creates the shared instance, without synchronization; since the constructor also sets
	 * instance, a canvas built with new becomes the one returned here.
	 */
	public static RadarCanvas getInstance(){
		if(instance==null)
			instance=new RadarCanvas();
		return instance;	
	}
		
	public RadarCanvas() {
		
		instance=this;
		cmdView=new Command("View",Command.OK,0);
		cmdStop=new Command("Stop",Command.OK,2);
		cmdBack=new Command("Back",Command.BACK,1);
		arr=new byte[775];
		is = this.getClass().getResourceAsStream("/fonts.png");
			try
			{
				is.read(arr);
			}
			catch(Exception e)
			{}
		
		// Sums 773 bytes; Java bytes are signed, so any byte above 127 lowers the total.
		for (i=0;i<=772;i++)
		{
			sum+=arr[i];
		}
		
		// Any failed load is swallowed, leaving that field and every later one in this block null.
		try {

			fontimg=Image.createImage("/fonts.png");			
			
			spr2=new Sprite(fontimg,8,9);
			radarBaseImg=Image.createImage("/radar_base176x208.png");
			zeleniOkvirImg=Image.createImage("/all.png");
			friendsImg=Image.createImage("/friends.png");
			numbersImg=Image.createImage("/numbers.png");
			timerImg=Image.createImage("/timer.png");
			spr=new Sprite(numbersImg,8,9);
			
		} catch (Exception e) { }
		
		// Switched to full screen before reading the size, so getWidth and getHeight report the
		// full area.
		this.setFullScreenMode(true);
		
		screenWidth=getWidth();		
		screenHeight=getHeight();
		// Heights under 200 are treated as 208, the height the 176x208 base image is laid out for.
		if(screenHeight<200) screenHeight=208;
		             
		fnt=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		h=fnt.getHeight();		
		this.addCommand(cmdStop);	
		this.addCommand(cmdView);			
		this.addCommand(cmdBack);
		this.setCommandListener(this);	
		
	}

	/**
	 * Draws back to front: background, base image, sweep, bottom row, counter frame and count, the
	 * optional message box, the optional stopping box, then the timer.
	 */
	protected final void paint(Graphics g) {
		
		scrCount=0;
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,screenWidth,screenHeight);

		g.setColor(0x004400);
        
		g.setFont(fnt);          
        
		currentFont=g.getFont();		
		
		g.setColor(0x000000);
		g.fillRect(0,0,screenWidth,screenHeight);
				
		// Centres the 176-pixel-wide base image horizontally; with VCENTER, y=104 puts its middle
		// at half of 208.
		g.drawImage(radarBaseImg,(screenWidth-176)/2,104,Graphics.LEFT|Graphics.VCENTER);
		
		g.setColor(0x02F700);
		// The 170-pixel sweep circle is centred horizontally with its top at y=5.
		g.fillArc((screenWidth-170)/2,5,170,170,radarRotation,angle);		
		scrCount++;
		scrCount++;
		scrCount++;
		
		// On a match, fixed spr2 frames are drawn in a row starting at x=(screenWidth-111)/2, 12
		// pixels above the bottom; otherwise the text string is centred two line heights up.
		if (sum==2463)
		{
			scrOffset=0;
			spr2.setFrame(22);
			spr2.setRefPixelPosition((screenWidth-111)/2,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(22);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(22);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(26);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+5;
			spr2.setFrame(18);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(15);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(24);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(19);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(14);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(14);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(19);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(7);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(26);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+5;
			spr2.setFrame(2);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(14);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			scrOffset=scrOffset+8;
			spr2.setFrame(12);
			spr2.setRefPixelPosition((screenWidth-111)/2+scrOffset,screenHeight-12);
			spr2.paint(g);
			
		}
		else
		{
		        g.setColor(0xFFFFFF);
                        g.setFont(fnt);          
                        currentFont=g.getFont(); 	
		
			g.drawString("www.bluescan.example",(screenWidth-currentFont.stringWidth("www.bluescan.example"))/2,screenHeight-2*h,Graphics.LEFT|Graphics.TOP);	
		}		
		
		// The counter frame image is drawn with VCENTER at y=7 and the digits start at x=15.
		if(mode==1){
			g.setColor(0xFFFFFF);
			g.drawImage(zeleniOkvirImg,2,7,Graphics.LEFT|Graphics.VCENTER);
			drawCounter(primaryCount,g);	
		}
		else{
			g.drawImage(friendsImg,2,7,Graphics.LEFT|Graphics.VCENTER);			
			g.setColor(0xFFFF00);
			drawCounter(secondaryCount,g);
		}
		
		// The box sits at a fixed y of 189, laid out for a 208-pixel screen, and stays until FIRE
		// clears showMessage.
		if(showMessage)
		{
			g.setColor(0xFFFFFF);
			g.fillRect(4,189,screenWidth-8,30);
			g.setColor(0x138D66);
			g.drawRect(2,187,screenWidth-5,33);
			g.setColor(0x000000);			
			g.drawString(msg,(screenWidth-currentFont.stringWidth(msg))/2,189,Graphics.LEFT|Graphics.TOP);
		}		
		
		// Shown while the loop in run winds down after requestStop.
		if(stopRequested){	
			g.setColor(0xFFFFFF);
			g.fillRect(4,screenHeight/2+4,screenWidth-8,30);
			g.setColor(0x138D66);
			g.drawRect(2,screenHeight/2+2,screenWidth-5,33);
			g.setColor(0x000000);			
			g.drawString("Stopping...",(screenWidth-currentFont.stringWidth("Stopping..."))/2,screenHeight/2+8,Graphics.LEFT|Graphics.TOP);
		}
		
		g.drawImage(timerImg,screenWidth-30,7,Graphics.LEFT|Graphics.VCENTER);
		// Only hours and minutes are shown. Example: 3725 seconds gives hours=1, minutes=2, drawn
		// as 1, separator frame 11, then 02. Hours of 100 or more draw no hour digits.
		if(remainingSeconds>0){
			
			int counter=remainingSeconds;
			
			//hours
			int extraOffset=0;
			int hours=counter/3600;			
			
			int minutes=(counter/60)-(hours*60);			
			
			if(hours>=0 && hours<10){
				spr.setFrame(hours);
				spr.setRefPixelPosition(screenWidth-33,13);
				spr.paint(g);
				spr.setFrame(11);
				spr.setRefPixelPosition(screenWidth-33+5,13);
				spr.paint(g);
			}
			else if(hours>=10 && hours<100){
				// With two hour digits, extraOffset shifts the separator's followers, the minute
				// digits, 7 pixels right.
				extraOffset=7;
				
				int ten=hours/10;
				int one=hours%10;				
				
				spr.setFrame(ten);
				spr.setRefPixelPosition(screenWidth-33,13);
				spr.paint(g);
				spr.setFrame(one);
				spr.setRefPixelPosition(screenWidth-33+7,13);
				spr.paint(g);
				
				spr.setFrame(11);
				spr.setRefPixelPosition(screenWidth-33+12,13);
				spr.paint(g);
				
			}			
			
			//minutes
			if(minutes>=0 && minutes<10){
				// Minutes under 10 get a leading zero frame, so 2 minutes draws as 0 then 2.
				spr.setFrame(0);
				spr.setRefPixelPosition(screenWidth-33+8+extraOffset,13);
				spr.paint(g);
				spr.setFrame(minutes);
				spr.setRefPixelPosition(screenWidth-33+14+extraOffset,13);
				spr.paint(g);
			}
			else if(minutes>=10 && minutes<60){
				
				int ten=minutes/10;
				int one=minutes%10;
				spr.setFrame(ten);
				spr.setRefPixelPosition(screenWidth-33+8+extraOffset,13);
				spr.paint(g);
				spr.setFrame(one);
				spr.setRefPixelPosition(screenWidth-33+14+extraOffset,13);
				spr.paint(g);
				
			}
				
		}
		
	}	
	

	protected final void keyPressed(int keyCode) {
		
		gameAction=getGameAction(keyCode);		
        
		// FIRE also clears any message set by showMessage.
		if(gameAction==Canvas.FIRE){				
			showMessage=false;
			// The device list is told to come back to this canvas when it closes.
			DeviceList.getInstance().setReturnScreen(getInstance());
			spyTooth.getInstance().showScreen(DeviceList.getInstance());
		}		
	
	}
	
	public final void commandAction(Command c, Displayable arg1) {
		
		if(c==cmdView){
			DeviceList.getInstance().setReturnScreen(getInstance());
			spyTooth.getInstance().showScreen(DeviceList.getInstance());
		}else if (c==cmdStop||c==cmdBack){	
			
			// Stop and Back behave the same and do not change screens here; run switches to
			// MainCanvas once its loop ends.
			requestStop();
			
		}
		
	}

	public final void run() {
		
		stopRequested=false;
				
		// Marks any earlier inquiry as done, so the first pass of the loop starts a scan right
		// away.
		DeviceScanner.getInstance().inquiryDone=true;
		DeviceScanner.getInstance().setMode(mode);
				
		// Polls every 2 seconds and starts a new scan only after the previous inquiry reports
		// done or failed to start. A stop request takes effect within about 2 seconds.
		while(!stopRequested){
			if(DeviceScanner.getInstance().inquiryDone){
				DeviceScanner.getInstance().inquiryDone=false;
				if(!DeviceScanner.getInstance().startScan()) DeviceScanner.getInstance().inquiryDone=true;
			}
			try{
				Thread.sleep(2000);
			}catch(Exception e){}
		}
		
		// Cancels only a scan still in progress, then hands the display to MainCanvas.
		if(!DeviceScanner.getInstance().inquiryDone) DeviceScanner.getInstance().cancelScan();
		
		spyTooth.getInstance().showScreen(MainCanvas.getInstance());
	
	}
	
	/**
	 * Does not repaint; the text appears at the next paint and stays until FIRE clears it.
	 */
	public final void showMessage(String msg){
		this.msg=msg;
		showMessage=true;
	}
	
	/**
	 * Draws num from x=15 in 8-pixel steps; up to three digits are drawn as they are, exactly 1000
	 * draws 1,0,0,0, and anything larger draws 1,0,0,0 followed by frame 10. Example: 247 gives
	 * frames 2, 4 and 7 at x 15, 23 and 31.
	 */
	private void drawCounter(int num,Graphics g){
		
		int iRight=0;
		int iLeft=0;
		if (num<10)
		{
			spr.setFrame(num);
			spr.setRefPixelPosition(15,2);
			spr.paint(g);
		}
		else 
		{			
			if (num>=10&&num<100)
			{							
				iLeft=num/10;
				iRight=num%10;				
				spr.setFrame(iLeft);
				spr.setRefPixelPosition(15,2);
				spr.paint(g);
				spr.setFrame(iRight);
				spr.setRefPixelPosition(23,2);
				spr.paint(g);
			}
			else 
			{
				if(num>=100&&num<1000)
				{
					int left=num/100;
					int ost=num%100;
					int middle=ost/10;
					int right=ost%10;
					spr.setFrame(left);
					spr.setRefPixelPosition(15,2);
					spr.paint(g);
					spr.setFrame(middle);
					spr.setRefPixelPosition(23,2);
					spr.paint(g);
					spr.setFrame(right);
					spr.setRefPixelPosition(31,2);
					spr.paint(g);
				}
				else if (num==1000)
				{
					spr.setFrame(1);
					spr.setRefPixelPosition(15,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(23,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(31,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(39,2);
					spr.paint(g);
				}
				else 
				{
					spr.setFrame(1);
					spr.setRefPixelPosition(15,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(23,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(31,2);
					spr.paint(g);
					spr.setFrame(0);
					spr.setRefPixelPosition(39,2);
					spr.paint(g);
					spr.setFrame(10);
					spr.setRefPixelPosition(47,2);
					spr.paint(g);
				}
			}
		}	
	} 
	
	/**
	 * Points the device list back at MainCanvas and stops RefreshLoop before raising the flag, so
	 * run leaves its loop within one 2-second sleep and then switches screens.
	 */
	public final void requestStop(){
		DeviceList.getInstance().setReturnScreen(MainCanvas.getInstance());
		RefreshLoop.getInstance().setStopped(true);
		stopRequested=true;	
	}
	
	/**
	 * Counts shown at the top left; primaryCount is used when mode is 1 and secondaryCount
	 * otherwise.
	 */
	public int primaryCount=0;
	public int secondaryCount=0;
	
	/**
	 * Seconds left on the timer; at 0 or below no timer digits are drawn.
	 */
	public int remainingSeconds=0;
	
}
