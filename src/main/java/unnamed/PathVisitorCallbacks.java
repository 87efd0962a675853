/*
 * Declares four registration methods, one per file-walk event: visiting a file, entering a
 * directory, failing to visit a file and leaving a directory. Each takes a Kotlin two-argument
 * function that returns a FileVisitResult. The failure and leave-directory handlers receive an
 * IOException in place of the file attributes.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import kotlin.SinceKotlin;
import kotlin.io.path.ExperimentalPathApi;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(version = "1.7")
@ExperimentalPathApi
public interface PathVisitorCallbacks {

    void onVisitFile(@NotNull Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> function);


    void onPreVisitDirectory(@NotNull Function2<? super Path, ? super BasicFileAttributes, ? extends FileVisitResult> function);


    void onVisitFileFailed(@NotNull Function2<? super Path, ? super IOException, ? extends FileVisitResult> function);

    void onPostVisitDirectory(@NotNull Function2<? super Path, ? super IOException, ? extends FileVisitResult> function);

}
