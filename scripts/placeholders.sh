#!/bin/sh
# Writes the placeholder images of controls that show only an image: one solid shape each, with the
# control's word rendered on it (no drawn art). Needs ImageMagick (apt-get install imagemagick).
# Run from the project's root: sh scripts/placeholders.sh
set -e
D=src/main/res/mipmap-xxhdpi
FONT=src/main/resources/com/itextpdf/fonts/STSong-Light.ttf

# img NAME circle|round FILL TEXT-COLOUR WORD: a 96 px PNG of few colours.
img() {
    shape="roundrectangle 1,1 94,94 18,18"
    [ "$2" = circle ] && shape="circle 47.5,47.5 47.5,1"
    size=36
    [ "$(printf %s "$5" | wc -c)" -le 3 ] && size=54
    convert -size 96x96 xc:none -fill "$3" -draw "$shape" -font "$FONT" -pointsize $size \
        -fill "$4" -stroke "$4" -strokewidth 1 -gravity center -annotate +0+2 "$5" \
        -strip -depth 8 +dither -colors 8 "$D/$1.png"
}

# Transcript edit mode: undo and redo, each in its colour, pale while there is nothing to undo/redo.
img iv_last_repeal_select round '#1565C0' white 撤销
img iv_last_repeal_un_select round '#D5E3F5' '#3F5A80' 撤销
img iv_next_repeal_select round '#00796B' white 恢复
img iv_next_repeal_un_select round '#CFE8E4' '#2F6B62' 恢复
# Player (transcript and interpretation): "start" shows while playing and pauses, "stop" plays.
for t in "" _translate; do
    img iv_start_record$t circle '#BF360C' white 暂停
    img iv_stop_record$t circle '#2E7D32' white 播放
done
# Dialogue bubbles' read-aloud, the main screen's avatar, the feedback screen's back, add and delete.
img iv_dialogue_voice circle '#5E35B1' white 朗读
img iv_usericon circle '#00838F' white 我的
img iv_return round '#455A64' white 返回
img iv_select_picture_add round '#E3E7EE' '#37474F' 添加
img iv_select_picture_del circle '#D32F2F' white 删
