/*
 * Three reading directions: LEFT_TO_RIGHT, WEBTOON and RIGHT_TO_LEFT, with no attached data.
 */
package app.reader2;

public enum ReadingDirection {
    LEFT_TO_RIGHT,
    WEBTOON,
    RIGHT_TO_LEFT;

    ReadingDirection() {}
}
