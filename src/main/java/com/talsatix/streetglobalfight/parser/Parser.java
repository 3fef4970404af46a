/*
 * Turns a "/"-separated text message into an Android Message. parseStrategy reads the leading type
 * number, picks the class to build and keeps the text that class is built from. parse then creates
 * that class by reflection from the kept fields. buildMessage calls parse and puts the type in
 * what, so parseStrategy must come first.
 */
package com.talsatix.streetglobalfight.parser;

import android.os.Message;

import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.service.GlobalService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class Parser {

    public static final String TAG = "Parser";

    public static final String NEWLINE = "\n";
    public static final String SEPARATOR = "/";
    public Class<?> clazz = null;
    public String text = "";


    public static final int USER_IN = 0;
    public static final int SHOOT = 1;
    public static final int FAR = 2;
    public static final int WOUNDED = 3;
    public static final int DEAD = 4;
    public static final int USER_OUT = 5;


    private int type = -1;

    /**
     * These are the parameter types parse can convert from text; a constructor taking any other
     * type is never chosen.
     */
    private static final List<Class<?>> FILLED = Arrays.<Class<?>>asList(String.class, double.class, int.class, float.class);


    public Parser(String text, Class<?> clazz,int type){
        this.text = text;
        this.clazz = clazz;
        this.type = type;
    }


    public static Parser parseStrategy(String text) throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        Class<?> clazz = null;
        // Limit 2 splits only at the first "/": "1/3.5/2" gives type 1 and rest "3.5/2". Text
        // without "/" throws ArrayIndexOutOfBoundsException in every case that reads
        // splittedText[1], and a non-numeric first field makes Integer.valueOf throw
        // NumberFormatException.
        String[] splittedText = text.split(SEPARATOR, 2);

        int type = Integer.valueOf(splittedText[0]);


        switch (type) {


            case USER_IN:
                text = splittedText[1];
                clazz = GlobalContract.Enemies.Enemy.class;
                break;

            // The rest becomes one String through String's one-argument constructor; a rest that
            // still contains "/" matches no String constructor, and parse throws
            // IllegalArgumentException.
            case USER_OUT:
                text = splittedText[1];
                clazz = String.class;
                break;

            case Parser.SHOOT:
            // Any unlisted type code is handled as a shot, with the fields after the type built
            // into a Shoot.
            default:
                text =  splittedText[1];
                clazz = GlobalContract.Shoot.class;
                break;

            case Parser.DEAD:
            case Parser.FAR:
            case Parser.WOUNDED:
                // These codes keep the whole text, type field included, so "4/x" reaches the
                // ShootResponse constructor as the two fields "4" and "x".
                clazz = GlobalContract.ShootResponse.class;
                break;

            case GlobalService.MSG_CONN:
                text =  splittedText[1];
                clazz = String.class;
                break;

        }

        return new Parser(text, clazz,type);
    }


    /**
     * Uses the first public constructor whose parameter count equals the number of "/" fields and
     * whose parameters are all String, double, int or float, the types converted here.
     * getConstructors returns constructors in no fixed order. "3.5/2/x" against (double, int,
     * String) yields 3.5, 2, "x". No such constructor throws IllegalArgumentException.
     */
    public Object parse() throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Without a limit, split drops trailing empty fields, so "a/b/" yields two fields and
        // matches only two-parameter constructors.
        String[] param = text.split(SEPARATOR);
        int paramLength = param.length;
        Constructor<?>[] cs = clazz.getConstructors();
        Object paramObject[] = new Object[param.length];

        for (Constructor<?> c : cs) {
            if (c.getParameterTypes().length == paramLength && FILLED.containsAll(Arrays.asList(c.getParameterTypes()))) {

                Constructor<?> correctC = c;
                Class<?>[] clazzParams = correctC.getParameterTypes();
                int i = 0;
                for (Class<?> ele : clazzParams) {

                    if (ele == String.class) {
                        paramObject[i] = param[i];
                    } else if (double.class ==  ele) {
                        // A field that does not parse as its parameter's number type throws
                        // NumberFormatException here, and no other constructor is tried.
                        paramObject[i] = Double.parseDouble(param[i]);
                    } else if (int.class ==  ele) {
                        paramObject[i] = Integer.parseInt(param[i]);
                    } else if (ele == float.class) {
                        paramObject[i] = Float.parseFloat(param[i]);
                    }

                    i++;
                }
                return correctC.newInstance(paramObject);
            }
        }
        throw new IllegalArgumentException("parse faild due to not match params to build class: " + clazz.toString());

    }

    public Message buildMessage() throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Message msg = Message.obtain();

        Object o = parse();

        // what carries the code from parseStrategy, so a receiver can tell which class obj was
        // built as.
        msg.what = type;
        msg.obj = o;

        return msg;
    }

}
