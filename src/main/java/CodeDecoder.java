import java.io.IOException;

/**
 * Checks an unlock code against the control id. Each letter stands for one digit, counted from
 * MainCanvas codeBase plus codeOffset, and the digits must equal the value derived from the
 * control id and its ValueTable entry.
 */
public final class CodeDecoder {

    private static CodeDecoder i;

    public static CodeDecoder getInstance() {
        if (CodeDecoder.i == null) {
            CodeDecoder.i = new CodeDecoder();
        }
        return CodeDecoder.i;
    }

    public final void decode(char[] code, int length, int challenge) {

        int value = 0;

        for (int k = 0; k < length; k++) {
            int digit = code[k] - MainCanvas.getInstance().codeBase - MainCanvas.getInstance().codeOffset;
            if (digit < 0 || digit > 9) {
                value = -1;
                break;
            }
            value = value * 10 + digit;
        }

        // Control ids below 12345678 are shown as "Error" and never unlock.
        if (challenge >= 12345678 && value == expectedValue(challenge)) {

            MainCanvas.getInstance().unlocked = 1;
            MainCanvas.getInstance().setMaxItems(2);

            // Record 2 of DAO1 is the unlock flag that SplashScreen reads at the next start.
            try {
                Logger.getInstance().open("DAO1");
                Logger.getInstance().setRecord(new byte[] {0, 0, 0, 1}, 2);
                Logger.getInstance().close();
            }catch(IOException e) {
            }

            InfoAlert.getInstance().setReturnScreen(MainCanvas.getInstance());
            InfoAlert.getInstance().setString("Application unlocked");
        }else {
            InfoAlert.getInstance().setReturnScreen(UnlockForm.getInstance());
            InfoAlert.getInstance().setString("Invalid unlock code");
        }
        spyTooth.getInstance().showScreen(InfoAlert.getInstance());
    }

    private static int expectedValue(int challenge) {
        String entry = (String) ValueTable.getInstance().get((challenge % ValueTable.getInstance().size() + 1) + "");
        return (challenge + Integer.parseInt(entry)) % 100000000;
    }

}
