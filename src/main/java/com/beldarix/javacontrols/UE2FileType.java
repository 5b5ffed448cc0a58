/*
 * Maps numbered file types to ids 0 to 16 and back, and reports every constant under the
 * FORMATTING action group.
 */
package com.beldarix.javacontrols;

import java.util.HashMap;
import java.util.Map;

public enum UE2FileType implements ActionId{
    Unknown(0),
    Text(1),
    Bmp(2),
    Wbmp(3),
    Gif(4),
    Png(5),
    Pngs(6),
    Jpeg(7),
    Jps(8),
    Wmf(9),
    Word(10),
    Excel(11),
    Powerpoint(12),
    Pdf(13),
    Hangul(14),
    Html(15),
    Zip(16),
    ;

    private final int id;
    UE2FileType(int id){
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public ActionGroup getActionGroup() {
        return ActionGroup.FORMATTING;
    }

    /**
     * Filled once at class load from values(); getActionId returns null for an id with no
     * constant, such as 17.
     */
    private static Map<Integer, UE2FileType> valuesMap = new HashMap<>();
    static {
       for(UE2FileType actionId: UE2FileType.values()){
          valuesMap.put(actionId.getId(), actionId);
       }
    }

    public static UE2FileType getActionId(int actionId){
        return valuesMap.get(actionId);
    }
}
