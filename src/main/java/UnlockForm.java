/*
 * Collects an unlock code next to a displayed control id. setChallenge stores the id, shows it,
 * and keeps it to pass along with the entered code to CodeDecoder. Back returns to the screen
 * given to setReturnScreen, or to MainCanvas if none was given, and the links command asks the
 * platform to open a web page.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final public class UnlockForm extends Form implements CommandListener{
	
	private Command unlockCmd;
	private Command backCmd;
	private Command linksCmd;
	
	private TextField codeTf;
	
	private StringItem idItem;
	
	private Displayable returnScreen;
	
	private static UnlockForm instance;
	
	public static UnlockForm getInstance(){
		if(instance==null) instance=new UnlockForm();
		return instance;
	}
		
	/**
	 * Buffer that getChars fills; it has room for 30 characters, while the text field allows at
	 * most 20.
	 */
	private char[] array;
	private int m;
	private int len;
	
	private int challenge=0;	
	
	public int minimumCode=100000;
	public int versionCode=88;

	public UnlockForm() {
		super("Unlock");
		
		instance=this;
		
		array=new char[30];
		
		idItem=new StringItem("Control id: ","ID");
		codeTf=new TextField("Unlock code:","",20,TextField.ANY);
		backCmd=new Command("Back",Command.BACK,2);
		unlockCmd=new Command("Unlock",Command.OK,0);	
		linksCmd=new Command("Cool links",Command.OK,3);
		
		this.addCommand(backCmd);		
		this.addCommand(unlockCmd);	
		this.append(idItem);
		this.append(codeTf);
		this.addCommand(linksCmd);
		this.append("Go to www.bluescan.example to unlock this application.");
		this.setCommandListener(this);
       
		
	}

	public final void commandAction(Command c, Displayable arg1) {
		
		if(c==backCmd){
			if(returnScreen==null)
				spyTooth.getInstance().showScreen(MainCanvas.getInstance());
			else
				spyTooth.getInstance().showScreen(returnScreen);
		}
		else if(c==linksCmd){
			// Any failure from platformRequest is ignored, and the form stays shown.
			try{ spyTooth.getInstance().platformRequest("http://www.linkpage.example/ads.php");}
			catch(Exception e){}
		}
		else if(c==unlockCmd){
			
			/* start unlocking process */
			len=codeTf.size();
			
			
			// Only codes of exactly 8 characters get past these checks; shorter or longer ones
			// show an alert that returns to this form.
			if(len<8)
			{
				InfoAlert.getInstance().setReturnScreen(this);
				InfoAlert.getInstance().setString("Invalid unlock code");
				spyTooth.getInstance().showScreen(InfoAlert.getInstance());
				return;
			}
			if(len>8)
			{
				InfoAlert.getInstance().setReturnScreen(this);
				InfoAlert.getInstance().setString("Invalid unlock code");
				spyTooth.getInstance().showScreen(InfoAlert.getInstance());
				return;
			}
		
			if(len==10){
				codeTf.getChars(array);
					
				for(m=0;m<=8;m++){
					array[m]=Character.toLowerCase(array[m]);
					
				}			
					
				MainCanvas.getInstance().codeOffset=1;

				return;
				}
				else if (len>11)
				{
				codeTf.getChars(array);	
					
				for(m=0;m<=9;m++){
					array[m]=Character.toLowerCase(array[m]);
						
				}
					
				CodeDecoder.getInstance().decode(array,codeTf.size(),challenge);
					
				return;
			}
			else if (len==9){
				codeTf.getChars(array);
								
				for(m=0;m<=9;m++){
					array[m]=Character.toLowerCase(array[m]);
							
				}			
				SharedVector.getInstance();
				return;
			}			
			codeTf.getChars(array);	
	
			// Lowercases the first eight characters in place, so the decoder gets the code without
			// case differences.
			for(m=0;m<=7;m++){				
				array[m]=Character.toLowerCase(array[m]);
						
			}		
				
			// Passes the buffer, the entered length and the stored challenge.
			CodeDecoder.getInstance().decode(array,codeTf.size(),challenge);

		}	
		
	}	
	
	public final void setReturnScreen(Displayable s){
		returnScreen=s;
	}
	
	public final void setChallenge(int id){
		challenge=id;
		// An id below 12345678, including the default 0 before any call, shows Error; 12345678 is
		// the lowest id encodeSessionId can produce.
		if(challenge<12345678) idItem.setText("Error");
		else idItem.setText(id+"");
	}
	
}
