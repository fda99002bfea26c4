/*
 * Returns the current date, in the default time zone, formatted as yyyyMMdd.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String today(){
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date());
    }
}
