/*
 * Static helpers wrap path building, duration checks and a one-level directory walk into single
 * calls; failures from the walk reach callers as the original throwable.
 */
package app.files;

import java.nio.file.FileSystemException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Set;

public abstract class IoUtils
{


    public static Path parentPath(String[] segments) {
        // Segments resolve under "..", so {"a","b"} gives the relative path ../a/b.
        return Paths.get("..", segments);
    }


    public static int compareToZero(Duration duration) {
        // The sign tells whether the duration is negative, zero or positive.
        return duration.compareTo(Duration.ZERO);
    }


    public static FileSystemException newFileSystemException(String message) {
        return new FileSystemException(message);
    }


    public static Path pathOf(String[] segments) {
        // The empty first element makes a relative path built only from the segments.
        return Paths.get("", segments);
    }


    public static Duration oneMillisecond() {
        return ChronoUnit.MILLIS.getDuration();
    }


    public static void doNothing() {
    }


    // Walks one level deep; checked exceptions are rethrown without being declared.
    public static void walkTree(Path tree, Set<FileVisitOption> options, FileVisitor<Path> visitor)
    {
        try {
            Files.walkFileTree(tree, options, 1, visitor);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; this throw just lets the compiler accept the
            // catch block.
            throw sneakyThrow(thrown);
        }
    }


    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so the throwable propagates unchanged.
        throw (T) thrown;
    }


}
