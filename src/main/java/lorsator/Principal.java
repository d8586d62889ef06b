package lorsator;

import java.awt.HeadlessException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Principal {
    
    /**
     * Arguments: the settings file, the first day and the last day (yyyy-MM-dd), both imported.
     */
    public static void main(String[] args) throws Exception
    {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calini=Calendar.getInstance();
        calini.setTime(formato.parse(args[1]));
        Calendar calfin=Calendar.getInstance();
        calfin.setTime(formato.parse(args[2]));
        calfin.add(Calendar.DATE, 1);
        try
        {
            new Importador(args[0]).hacerVentasAPI(calini,calfin);
        }
        catch (HeadlessException e)
        {
            // With no display the closing dialog can't be shown; the work is done by then.
        }
        // The dialogs keep AWT alive.
        System.exit(0);
    }
    
}
