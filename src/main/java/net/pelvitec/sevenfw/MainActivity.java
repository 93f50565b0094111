package net.pelvitec.sevenfw;

/**
 * メインActivity。処理はすべてsevenActivityが行う。
 */
public class MainActivity extends sevenActivity {
}
