import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Class InfoForm. This a form for displaying text with a back command.
 */
public class InfoForm extends Form implements CommandListener {
    private OpenSeason midlet;
    
    private Command backCommand =
        new Command(Texts.BACK, Command.BACK, 1);
    
    /**
     * A new form is built each time it is shown, and the caller appends the text.
     */
    public InfoForm(OpenSeason aMidlet, String aName) {
        super(aName);
        midlet = aMidlet;
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    /**
    * We are interested only in the back command here.
    */
    public void commandAction(Command cmd, Displayable disp) {
        // Back returns to the main menu through showMenu. Other commands are ignored.
        if (cmd == backCommand) {
            midlet.showMenu();
        }
    }
}
