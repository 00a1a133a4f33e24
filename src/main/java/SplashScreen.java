/*
 * Shows a centred logo on a black full-screen canvas. After a one-second pause, run prepares two
 * record stores through Logger, then shows MainCanvas. The settings store OPTDAO gets one default
 * record if it is empty. DAO1 gets a random session id and a zero record on first use; on later
 * runs, record 1 is read back as UnlockForm's challenge and record 2 as MainCanvas.unlocked. The
 * instance is cleared at the end, so getInstance builds a fresh one next time.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class SplashScreen extends Canvas implements Runnable  {
	
	private Image logo;
	
	private static int screenWidth;
	private static int screenHeight;
	
	/**
	 * The logo is drawn with VCENTER at logoY and centred using logoWidth; screens 150 pixels wide
	 * or less switch to the small logo at y=50 with width 100.
	 */
	private int logoY=104;
	private int logoWidth=176;
	
	private Random random;
	
	private static SplashScreen instance;
	
	public static SplashScreen getInstance(){
		if(instance==null)
			instance=new SplashScreen();
		return instance;
	}

	public SplashScreen() {
		
		instance=this;
		
		this.setFullScreenMode(true);
		
		this.screenWidth=getWidth();		
		this.screenHeight=getHeight();
		
		if(screenWidth>150){
			try {
				logo=Image.createImage("/logo_.png");
			} catch (Exception e) { }
		}
		else{
			try { logo=Image.createImage("/logo_s.png");} catch (Exception e) {}
			logoY=50;
			logoWidth=100;
		}
				
	}

	protected final void paint(Graphics g) {
		
		g.setColor(0x000000);
		g.fillRect(0,0,screenWidth,screenHeight);
		
		g.drawImage(logo,(screenWidth-logoWidth)/2,logoY,Graphics.LEFT|Graphics.VCENTER);
		
	}

	protected final void keyPressed(int keyCode) {
		
	}
	

	public final void run() {
		
		try { Thread.sleep(1000);} catch (Exception e) {}
		
		try {
			Logger.getInstance().open("OPTDAO");
			if(Logger.getInstance().getRecordCount()<1)
				Logger.getInstance().addRecord(encodeSettings());
			Logger.getInstance().close();
		} catch (IOException ioe) {}
		
		
		try{
			Logger.getInstance().open("DAO1");
			
			
			if(Logger.getInstance().getRecordCount()==0) // no records found. First time user
			{
				Logger.getInstance().addRecord(encodeSessionId());
				Logger.getInstance().addRecord(encodeEmpty());
			}
			else //record exists.
			{
				try{
					MainCanvas.getInstance().unlocked=decodeInt(Logger.getInstance().getRecord(2));
					// A positive unlocked value raises MainCanvas's item limit to 2.
					if(MainCanvas.getInstance().unlocked>0)
						MainCanvas.getInstance().setMaxItems(2);
				
					UnlockForm.getInstance().setChallenge(decodeInt(Logger.getInstance().getRecord(1)));
				}
				catch(Exception ioe){
					// A read or decode failure is shown in ErrorAlert, but execution still goes on
					// to close the store and show MainCanvas.
					ErrorAlert.getInstance().setString(""+ioe);
					spyTooth.getInstance().showScreen(ErrorAlert.getInstance());
				}
			}
			Logger.getInstance().close();
		}
		catch(IOException ioe){}
		
		spyTooth.getInstance().showScreen(MainCanvas.getInstance());
		
		SplashScreen.instance=null;
	
	}

	/**
	 * Default settings record: int 1, two true flags and int 8, written big-endian by
	 * DataOutputStream, 10 bytes in all.
	 */
	private static byte[] encodeSettings()  throws IOException{
		ByteArrayOutputStream bos=null;
		DataOutputStream os=null;
		try{
			bos=new ByteArrayOutputStream();
			os=new DataOutputStream(bos);
			os.writeInt(1);
			os.writeBoolean(true);
			os.writeBoolean(true);
			os.writeInt(8);
				
			return bos.toByteArray();
		}finally{
			if(os!=null) os.close();
			if(bos!=null) bos.close();
		}
	}
	private byte[] encodeSessionId()  throws IOException{
		random=new Random();
		int max=99999999;
		int min=12345678;
		ByteArrayOutputStream bos=null;
		DataOutputStream os=null;
		try{
			bos=new ByteArrayOutputStream();
			os=new DataOutputStream(bos);
			// The unsigned shift makes the random int non-negative before the modulo, giving
			// 12345678 to 99999999. Example: a shifted value of 100 gives 100 % 87654322 +
			// 12345678 = 12345778.
			int sessionId=((random.nextInt()>>>1)%(max+1-min)+min);
			os.writeInt(sessionId);	
			UnlockForm.getInstance().setChallenge(sessionId);	
			return bos.toByteArray();
		}finally{
			if(os!=null) os.close();
			if(bos!=null) bos.close();
		}		
	}
	private static byte[] encodeEmpty()  throws IOException{
		ByteArrayOutputStream bos=null;
		DataOutputStream os=null;
		try{
			bos=new ByteArrayOutputStream();
			os=new DataOutputStream(bos);
			os.writeInt(0);		
			return bos.toByteArray();
		}finally{
			if(os!=null) os.close();
			if(bos!=null) bos.close();
		}		
	}
	/**
	 * Reads the first 4 bytes as a big-endian int; a record shorter than that throws EOFException,
	 * which is an IOException.
	 */
	private static int decodeInt(byte[] data)  throws IOException{
		ByteArrayInputStream bis=null;
		DataInputStream is=null;
		try{
			bis=new ByteArrayInputStream(data);
			is=new DataInputStream(bis);
			return is.readInt();
		}finally{
			if(is!=null) is.close();
			if(bis!=null) bis.close();
		}
	}
	

}
