import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// Text fields and choices on FW.form; the ints are item indexes of that Form
public final class PromptUtil {

    public static int prompt(String label, String text, int maxSize, int constraints) {
        return FW.form.append(new TextField(label, text, maxSize, constraints));
    }

    // The text of a TextField or a StringItem
    public static String getText(int index) {
        Item item = FW.form.get(index);
        if (item instanceof TextField) {
            return ((TextField) item).getString();
        }
        return ((StringItem) item).getText();
    }

    public static int createChoice(String label, int type) {
        return FW.form.append(new ChoiceGroup(label, type));
    }

    // Appends an element to the ChoiceGroup and returns the element's index
    public static int addChoice(int choice, String text) {
        return ((ChoiceGroup) FW.form.get(choice)).append(text, null);
    }

    // -1 when the element is selected, else 0
    public static int isSelected(int choice, int element) {
        return ((ChoiceGroup) FW.form.get(choice)).isSelected(element) ? -1 : 0;
    }
}
