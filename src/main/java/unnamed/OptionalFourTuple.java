package unnamed;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.animatable.AnimatableColorValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

/**
 * 可选的四元组数据容器
 * 用于存储四个可选且可为null的对象
 */
public class OptionalFourTuple {
    // 四元组中的第一个元素，可为null
    @Nullable public final AnimatableColorValue first;
    // 四元组中的第二个元素，可为null
    @Nullable public final AnimatableColorValue second;
    // 四元组中的第三个元素，可为null
    @Nullable public final AnimatableFloatValue third;
    // 四元组中的第四个元素，可为null
    @Nullable public final AnimatableFloatValue fourth;

    /**
     * 构造函数，初始化四元组的四个可选元素
     * 
     * @param first 第一个元素，允许为null
     * @param second 第二个元素，允许为null
     * @param third 第三个元素，允许为null
     * @param fourth 第四个元素，允许为null
     */
    public OptionalFourTuple(
            @Nullable AnimatableColorValue first,
            @Nullable AnimatableColorValue second,
            @Nullable AnimatableFloatValue third,
            @Nullable AnimatableFloatValue fourth) {
        // 初始化第一个元素
        this.first = first;
        // 初始化第二个元素
        this.second = second;
        // 初始化第三个元素
        this.third = third;
        // 初始化第四个元素
        this.fourth = fourth;
    }
}
