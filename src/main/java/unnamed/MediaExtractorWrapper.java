package unnamed;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ChunkIndex;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.List;

/**
 * 媒体提取器包装类
 * 封装底层媒体解析逻辑，提供统一的轨道管理和数据提取接口
 * 通过包装ExoPlayer的MatroskaExtractor/FragmentedMp4Extractor，简化媒体解析流程
 */
public final class MediaExtractorWrapper implements ExtractorOutput, ChunkExtractor {

  /**
   * 提取器工厂实例，用于创建MediaExtractorWrapper实例
   * 根据媒体类型自动选择合适的底层提取器（MKV/MP4）
   */
  public static final ChunkExtractor.Factory FACTORY =
      (primaryTrackId, mediaSpec, enableEmsgTrack, list, trackOutput, playerId) ->
          create(primaryTrackId, mediaSpec, enableEmsgTrack, list, trackOutput, playerId);

  /**
   * 位置持有器，用于底层提取器的数据读取操作
   */
  public static final PositionHolder positionHolder = new PositionHolder();

  /**
   * 底层媒体提取器，负责实际的媒体数据解析
   */
  public final Extractor extractor;

  /**
   * 主轨道类型，与track()传入的类型相同的轨道使用groupTag格式
   */
  public final int primaryTrackId;

  /**
   * 主轨道的清单格式，传给与主轨道类型相同的轨道输出
   */
  public final Format groupTag;

  /**
   * 轨道输出映射，键为跟踪ID，值为对应的TrackOutput包装器
   */
  public final SparseArray<MediaExtractorWrapper.TrackOutputWrapper> trackOutputs;

  /**
   * 是否已初始化标志，用于控制初始化流程只执行一次
   */
  public boolean initialized;

  /**
   * 轨道输出提供者，为各轨道提供实际输出
   */
  @Nullable public ChunkExtractor.TrackOutputProvider seekMapHolder;

  /**
   * 传给各轨道输出的结束时间
   */
  public long addAdLoaderToTail;

  /**
   * 由seekMap保存的SeekMap
   */
  public SeekMap nextLoaderGroup;

  /**
   * 轨道格式数组，存储所有轨道的格式信息
   */
  public Format[] trackFormats;

  /**
   * 构造方法
   * 初始化提取器、主轨道类型和主轨道格式，创建轨道输出映射
   *
   * @param extractor 底层媒体提取器
   * @param primaryTrackId 主轨道类型
   * @param groupTag 主轨道格式
   */
  public MediaExtractorWrapper(Extractor extractor, int primaryTrackId, Format groupTag) {
    this.extractor = extractor;
    this.primaryTrackId = primaryTrackId;
    this.groupTag = groupTag;
    // Keyed by the extractor's track id, so repeated track() calls for one id share a single
    // wrapper.
    trackOutputs = new SparseArray<>();
  }

  /**
   * 创建MediaExtractorWrapper实例的工厂方法
   * 根据媒体类型选择合适的底层提取器：
   * - MKV文件使用MatroskaExtractor
   * - 其他格式使用FragmentedMp4Extractor
   *
   * @param primaryTrackId 主轨道类型
   * @param mediaSpec 媒体格式
   * @param enableEmsgTrack 是否启用emsg轨道
   * @param list 传给FragmentedMp4Extractor的格式列表
   * @param trackOutput 轨道输出
   * @param playerId 播放器ID
   * @return 创建的ExtractorFactory实例，不支持的媒体类型返回null
   */
  public static ChunkExtractor create(int primaryTrackId, Format mediaSpec, boolean enableEmsgTrack, List list, TrackOutput trackOutput, PlayerId playerId) {
        // 获取MIME类型
        String adSlot = mediaSpec.containerMimeType;
       // 检查MIME类型是否不支持
      if (MimeTypes.isText(adSlot)) {
      // 不支持的MIME类型，返回null
      return null;
      }
      // 根据MIME类型创建相应的提取器
      Extractor extractor;
      // Matroska input gets the Matroska extractor; every other supported type goes to the
      // fragmented MP4 extractor, which honours enableEmsgTrack. Unsupported MIME types return
      // null before any extractor is built.
      if (MimeTypes.isMatroska(adSlot)) {
      // MKV格式使用MatroskaExtractor
      extractor = new MatroskaExtractor(1);
      } else {
      // 其他格式使用FragmentedMp4Extractor
      int flags = enableEmsgTrack ? FragmentedMp4Extractor.FLAG_ENABLE_EMSG_TRACK : 0;
      // list and trackOutput are handed straight to the MP4 extractor; this wrapper keeps no other
      // reference to them.
      extractor = new FragmentedMp4Extractor(flags, null, null, list, trackOutput);
      }
      // 构建并返回MediaExtractorWrapper实例
      return new MediaExtractorWrapper(extractor, primaryTrackId, mediaSpec);
    }

  /**
   * 获取或创建指定ID的轨道输出包装器
   * 为每个媒体轨道创建对应的输出处理器
   *
   * @param trackId 轨道ID
   * @param trackType 轨道类型
   * @return TrackOutputWrapper实例
   */
  @Override
  public TrackOutput track(int trackId, int trackType) {
    // 尝试从映射中获取已存在的轨道输出包装器
    MediaExtractorWrapper.TrackOutputWrapper trackOutputWrapper = trackOutputs.get(trackId);
    // A new id is accepted only before endTracks() has filled trackFormats. The new wrapper is
    // bound at once to the current output and end time, so samples read before the next seek
    // already go to the right place, or to its dummy output when no output is set.
    if (trackOutputWrapper == null) {
      // 确保在轨道格式已初始化后不再创建新轨道
      Assertions.checkState(trackFormats == null);
      // 创建新的轨道输出包装器
      trackOutputWrapper = new MediaExtractorWrapper.TrackOutputWrapper(
              trackId,
              trackType,
              trackType == primaryTrackId ? groupTag : null);
      // 绑定到当前的轨道输出提供者和结束时间
      trackOutputWrapper.bind(seekMapHolder, addAdLoaderToTail);
      // 将新创建的输出包装器加入映射
      trackOutputs.put(trackId, trackOutputWrapper);
    }
    return trackOutputWrapper;
  }

  /**
   * 从输入流中读取媒体数据
   * 委托给底层提取器处理实际的数据读取操作
   *
   * @param sampleInput 输入流
   * @return 还需继续读取返回true，读取结束返回false
   * @throws IOException IO异常
   */
  @Override
  public boolean read(ExtractorInput sampleInput) throws IOException {
    // 调用底层提取器的read方法读取数据
    int result = extractor.read(sampleInput, positionHolder);
    // 确保提取器没有请求跳转
    Assertions.checkState(result != Extractor.RESULT_SEEK);
    // 返回是否需要继续读取
    return result == Extractor.RESULT_CONTINUE;
  }

  /**
   * 完成所有轨道的初始化
   * 收集所有轨道的格式信息并存储，必须在所有轨道创建完成后调用
   */
  @Override
  public void endTracks() {
    // 创建轨道格式数组，大小与轨道输出映射一致
    Format[] formats = new Format[trackOutputs.size()];
    // 遍历所有轨道输出，收集已完成的格式信息
    for (int i = 0; i < trackOutputs.size(); i++) {
      // SparseArray iterates in ascending key order, so the array follows track id order rather
      // than creation order. Each entry is the format that the track's last format() call
      // produced.
      formats[i] = Assertions.checkStateNotNull(trackOutputs.valueAt(i).format);
    }
    // 保存轨道格式数组
    this.trackFormats = formats;
  }

  /**
   * 处理媒体数据的查找和准备操作
   * 负责初始化提取器和在需要时执行查找操作
   *
   * @param readOutput 轨道输出提供者
   * @param startPositionUs 起始位置（微秒）
   * @param sinceTagMs 传给各轨道输出的结束时间
   */
  @Override
  public void init(@Nullable ChunkExtractor.TrackOutputProvider readOutput, long startPositionUs, long sinceTagMs) {
    // These are stored before init() runs, because init() may call track(), and new wrappers bind
    // using these fields.
    this.seekMapHolder = readOutput;
    this.addAdLoaderToTail = sinceTagMs;
    // On the first call, init() must come before any seek. No rebinding loop is needed here
    // because tracks created during init() were already bound in track().
    if (!initialized) {
       // 第一次初始化时设置输出为当前对象
      extractor.init(this);
       // 若指定了起始位置且不是特殊值，则立即执行一次查找
      if (startPositionUs != C.TIME_UNSET) {
        // A seek runs on the first call only when a start time is given; later calls always seek,
        // treating TIME_UNSET as 0.
        extractor.seek(/* position= */ 0, startPositionUs);
      }
      initialized = true;
    } else {
       // 已初始化时，根据startPositionUs执行新的查找
      extractor.seek(
              /* position= */ 0,
              startPositionUs == C.TIME_UNSET ? 0 : startPositionUs);
       // 通知所有轨道输出绑定新的轨道输出提供者和结束时间
      for (int i = 0; i < trackOutputs.size(); i++) {
        // A null readOutput sends every existing track to its dummy output. A non-null one also
        // replays each known format to the new output.
        trackOutputs.valueAt(i).bind(readOutput, sinceTagMs);
      }
    }
  }

  /**
   * 释放提取器资源
   * 委托给底层提取器执行资源清理和释放操作
   */
  @Override
  public void release() {
    // 委托给底层提取器的release方法执行资源释放
    extractor.release();
  }

  /**
   * 保存传入的SeekMap
   *
   * @param loadGroup 要保存的SeekMap
   */
  @Override
  public void seekMap(SeekMap loadGroup) {
    // 将传入的SeekMap保存至nextLoaderGroup
    this.nextLoaderGroup = loadGroup;
  }

  /**
   * 获取媒体数据查找映射
   * 若保存的SeekMap是ChunkIndex则返回它
   *
   * @return ChunkIndex实例，否则返回null
   */
  @Override
  @Nullable
  public ChunkIndex getChunkIndex() {
    // 检查nextLoaderGroup是否为ChunkIndex
    return nextLoaderGroup instanceof ChunkIndex
            ? (ChunkIndex) nextLoaderGroup
            : null;
  }

  /**
   * 获取所有轨道的格式信息
   * 返回之前通过endTracks方法收集的轨道格式数组
   *
   * @return 轨道格式数组
   */
  @Override
  @Nullable
  public Format[] getSampleFormats() {
    // Null until endTracks() has run.
    return trackFormats;
  }

  /**
   * 轨道输出包装类
   * 封装底层TrackOutput，提供轨道特定的数据处理和格式合并功能
   * 样本时间达到结束时间后改用空输出（dummyTrackOutput）
   */
  public static final class TrackOutputWrapper implements TrackOutput {

    /**
     * 轨道ID，用于标识具体的媒体轨道
     */
    public final int trackId;

    /**
     * 轨道类型，用于区分音频、视频、字幕等媒体类型
     */
    public final int trackType;

    /**
     * 输入格式，与轨道格式合并
     */
    @Nullable public final Format inputFormat;

    /**
     * 空轨道输出，在没有轨道输出提供者或超过结束时间后使用
     */
    public final DummyTrackOutput dummyTrackOutput;

    /**
     * 底层TrackOutput，用于实际的媒体数据输出
     */
    public TrackOutput trackOutput;

    /**
     * 结束时间，样本时间达到后改用空输出
     */
    public long endTimeUs;

    /**
     * 格式信息，包含合并后的媒体轨道格式
     */
    public Format format;

    /**
     * 构造方法
     * 初始化轨道ID、类型和输入格式，创建空轨道输出
     *
     * @param trackId 轨道ID
     * @param trackType 轨道类型
     * @param inputFormat 输入格式
     */
    public TrackOutputWrapper(int trackId, int trackType, @Nullable Format inputFormat) {
      this.trackId = trackId;
      this.trackType = trackType;
      this.inputFormat = inputFormat;
      // Each wrapper owns its own dummy, so sending one track to the dummy leaves the other tracks
      // unaffected.
      this.dummyTrackOutput = new DummyTrackOutput();
    }

    /**
     * 处理媒体格式信息
     * 合并输入格式和媒体格式，然后传递给底层轨道输出
     *
     * @param format 媒体格式
     */
    @Override
    public void format(Format format) {
      // 如果有输入格式，则合并输入格式和媒体格式
      this.format =
          inputFormat != null
              ? format.withManifestFormatInfo(inputFormat)
              : format;
      // 通过castNonNull获取底层轨道输出并设置格式
      Util.castNonNull(trackOutput).format(this.format);
    }

    /**
     * 处理样本元数据
     * 根据时间戳决定使用实际轨道输出还是空轨道输出
     *
     * @param timeUs 时间戳
     * @param flags 标志
     * @param size 大小
     * @param offset 偏移
     * @param cryptoInfo 加密信息
     */
    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable TrackOutput.CryptoData cryptoInfo) {
      // 如果时间戳超过结束时间，则使用空轨道输出
      if (endTimeUs != C.TIME_UNSET && timeUs >= endTimeUs) {
        // The sample whose time equals endTimeUs is dropped as well. Once switched, the track
        // stays on the dummy until the next bind(), even if a later sample has an earlier time.
        trackOutput = dummyTrackOutput;
      }
      // 通过castNonNull获取底层轨道输出并处理样本元数据
      Util.castNonNull(trackOutput).sampleMetadata(timeUs, flags, size, offset, cryptoInfo);
    }

    /**
     * 绑定到轨道输出提供者和结束时间
     * 更新轨道输出为对应的实际输出，并设置格式
     *
     * @param sampleStreamReader 轨道输出提供者
     * @param endTimeUs 结束时间
     */
    public void bind(@Nullable ChunkExtractor.TrackOutputProvider sampleStreamReader, long endTimeUs) {
      // A null reader keeps the previous endTimeUs and sends all output to the dummy.
      if (sampleStreamReader == null) {
        trackOutput = dummyTrackOutput;
        return;
      }

      // 记录结束时间
      this.endTimeUs = endTimeUs;
      // 获取对应轨道ID和类型的实际输出
      trackOutput = sampleStreamReader.track(trackId, trackType);
      // 如果格式已存在，则设置到轨道输出
      if (format != null) {
        // A new output gets the format that was already known before any samples arrive, so it can
        // handle them after a seek without waiting for another format() call.
        trackOutput.format(format);
      }
    }

    /**
     * 从输入流读取媒体数据
     * 通过castNonNull将操作委托给底层轨道输出
     *
     * @param sampleInput 输入流
     * @param length 大小
     * @param sampleData 是否允许输入结束
     * @param allowEndOfInput 未使用
     * @return 读取的数据长度
     * @throws IOException IO异常
     */
    @Override
    public int sampleData(DataReader sampleInput, int length, boolean sampleData, int allowEndOfInput)
        throws IOException {
      // 通过castNonNull获取底层轨道输出并读取数据
      return Util.castNonNull(trackOutput)
          .sampleData(sampleInput, length, sampleData);
    }

    /**
     * 向输出追加字节数据
     * 使用TrackOutput默认实现处理字节追加
     *
     * @param data 要追加的数据
     * @param length 要追加的字节数
     */
    @Override
    public void sampleData(ParsableByteArray data, int length) {
      TrackOutput.super.sampleData(data, length);
    }

    /**
     * 从输入流追加媒体数据
     * 使用TrackOutput默认实现处理输入流数据追加
     *
     * @param sampleInput 输入流
     * @param length 要追加的数据长度
     * @param sampleData 是否允许输入结束
     * @return 实际追加的数据长度
     * @throws IOException IO异常
     */
    @Override
    public int sampleData(DataReader sampleInput, int length, boolean sampleData)
        throws IOException {
      return TrackOutput.super.sampleData(sampleInput, length, sampleData);
    }

    /**
     * 向输出追加字节数据
     * 直接委托给底层轨道输出，跳过默认处理
     *
     * @param data 要追加的数据
     * @param length 要追加的字节数
     * @param offset 未使用
     */
    @Override
    public void sampleData(ParsableByteArray data, int length, int offset) {
      // 通过castNonNull获取底层轨道输出并直接追加字节
      Util.castNonNull(trackOutput).sampleData(data, length);
    }
  }
}
