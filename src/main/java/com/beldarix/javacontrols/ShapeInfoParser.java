/*
 * Turns a semicolon-separated list of "key:value" pairs into a ShapeInfo. Six recognized keys are
 * copied into their setters: line-type, line-width, line-color, fill-color, fill-opacity and
 * line-opacity. Keys are matched exactly and case-sensitively, and unknown keys are ignored. A
 * null or empty string returns a ShapeInfo whose fields are all null.
 */
package com.beldarix.javacontrols;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShapeInfoParser{

    public ShapeInfo parseShapeInfo(String shapeParameters){
        ShapeInfo shapeInfo = new ShapeInfo();
        if(shapeParameters != null && !shapeParameters.isEmpty()){
            // Example: "line-color:#ff0000; fill-opacity:50%" becomes {line-color=#ff0000,
            // fill-opacity=50%} after trimming.
            List<String> commaSeparatedList = Arrays.asList(shapeParameters.split(";"));
            Map<String,String> shapeParameterMap = new HashMap<>();
            for (String token : commaSeparatedList) {
                // A token without a colon, such as the empty token in "a:b;;c:d", gets an empty
                // value. A value containing a colon is cut at that colon.
                String keyValuePair[] = token.trim().split(":");
                String key = keyValuePair[0].trim();
                String value = keyValuePair.length > 1 ? keyValuePair[1].trim() : "";
                // A key of "none", in any letter case, is dropped; for a repeated key the last
                // occurrence wins.
                if (!key.equalsIgnoreCase("none")) {
                    shapeParameterMap.put(key, value);
                }
            }
            String lineType = shapeParameterMap.get("line-type");
            // An absent key leaves its field null, while a present key with no value sets an empty
            // string.
            if(lineType != null){
                shapeInfo.setLineType(lineType);
            }
            String lineWidth = shapeParameterMap.get("line-width");
            if(lineWidth != null){
                shapeInfo.setLineWidth(lineWidth);
            }
            String lineColorValue = shapeParameterMap.get("line-color");
            if(lineColorValue != null){
                shapeInfo.setLineColor(lineColorValue);
            }
            String fillColorValue = shapeParameterMap.get("fill-color");
            if(fillColorValue != null){
                shapeInfo.setFillColor(fillColorValue);
            }
            String fillOpacityValue = shapeParameterMap.get("fill-opacity");
            if(fillOpacityValue != null){
                shapeInfo.setFillOpacity(fillOpacityValue);
            }
            String lineOpacityValue = shapeParameterMap.get("line-opacity");
            if(lineOpacityValue != null){
                shapeInfo.setLineOpacity(lineOpacityValue);
            }
        }
        return shapeInfo;
    }

}
