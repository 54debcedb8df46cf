/*
 * Converts between the list and int-array forms that the tensor buffers use. flattenList turns
 * nested lists into one flat element list so their size can be checked against a shape, and the
 * other two methods convert shapes between int arrays and Integer lists.
 */
package com.tencent.qqvideo.edgeengine.enginecore.data;

import java.util.ArrayList;
import java.util.List;

public class VBDataUtils {
    /**
     * Recurses into nested lists at any depth and keeps element order, so [[1,2],[3,[4]],5] gives
     * [1,2,3,4,5]. A null input gives an empty list.
     */
    public static List flattenList(List list){
        List ret = new ArrayList();
        if (list == null) {
            return ret;
        }

        for (Object object : list) {
            if (object instanceof List) {
                ret.addAll(flattenList((List) object));
            } else {
                ret.add(object);
            }
        }

        return ret;
    }

    public static List intArrayToList(int[] shape){
        List shapeList = new ArrayList(shape == null ? 0 : shape.length);
        if (shape == null) {
            return shapeList;
        }
        for (int integer : shape) {
            shapeList.add(Integer.valueOf(integer));
        }
        return shapeList;
    }

    public static int[] listIntArray(List<Integer> shape) {
        if (shape == null) {
            return new int[0];
        }

        int[] shapeArray = new int[shape.size()];
        for (int i = 0; i < shape.size(); i++) {
            Integer integer = shape.get(i);
            // A null element becomes 0 rather than throwing.
            shapeArray[i] = integer == null ? 0 : integer.intValue();
        }
        return shapeArray;
    }
}
