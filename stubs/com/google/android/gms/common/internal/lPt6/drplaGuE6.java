// Stand-in for the Google Play services annotations that describe a parcelable class's fields (the ads SDK is not served);
// they only mark the code.
package com.google.android.gms.common.internal.lPt6;

public class drplaGuE6 {

    // the class and the name of its creator
    public @interface Raltalio1_2 {
        String creator();
    }

    // a field: its id, the getter that reads it, its type in the parcel
    public @interface dRplAgue3 {
        int id();

        String getter() default "";

        String type() default "";
    }

    // the constructor the creator calls
    public @interface DrPlague2_2 {
    }

    // a constructor parameter and the id of its field
    public @interface raltaLio6_2 {
        int id();
    }
}
