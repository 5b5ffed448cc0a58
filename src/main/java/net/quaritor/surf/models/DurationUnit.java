/*
 * Time units, each with an id and a milliseconds-per-unit factor, looked up by id with UNKNOWN as
 * the fallback.
 */
package net.quaritor.surf.models;

public enum DurationUnit {
    SECONDS(0,1000),
    MINUTES(1,60000),

    UNKNOWN(10,0);



    private final int id;
    /**
     * Multiplying an amount by this gives milliseconds: 2 MINUTES is 2 × 60000 = 120000. UNKNOWN
     * gives 0 for any amount.
     */
    private final long millisPerUnit;
    DurationUnit(int id,long millisPerUnit){
        this.id=id;
        this.millisPerUnit=millisPerUnit;
    }

 /**
  * fromInt(1) gives MINUTES, and an unlisted id such as 5 gives UNKNOWN.
  */
 public static DurationUnit fromInt(int id){
     for (DurationUnit value : DurationUnit.values()) {
         if(value.toInt()==id){
             return value;
         }

     }
    return DurationUnit.UNKNOWN;
 }
 public long getMillisPerUnit(){
     return millisPerUnit;
 }
 public int toInt(){
        return   id;
    }
}
