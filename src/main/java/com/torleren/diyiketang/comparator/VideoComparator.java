/*
 * Orders VideoInfo items by creation date, converting each date with TimeUtil.getTime and
 * comparing the results with o2 before o1.
 */
package com.torleren.diyiketang.comparator;

import com.torleren.diyiketang.data.VideoInfo;
import com.torleren.diyiketang.util.TimeUtil;

import java.util.Comparator;

public class VideoComparator implements Comparator<VideoInfo> {
    @Override
    public int compare(VideoInfo o1, VideoInfo o2) {
        // newest first
        return Long.compare(Long.valueOf(TimeUtil.getTime(o2.getCreateDate())), Long.valueOf(TimeUtil.getTime(o1.getCreateDate())));
    }
}
