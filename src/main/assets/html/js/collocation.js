// The collocation entry page. An element with data-src-mp3 plays its audio on a tap: the downloaded
// file first (phat_am_1 for BrE, phat_am_2 for AmE, set by the screen before this script, empty when
// absent), otherwise the remote file. A tapped picture opens through the screen's OK.CallImage.
// Links are left to the screen, which opens /info/ links.
var audio = null;

function play(element) {
    var src = $(element).attr('data-src-mp3');
    if (src.indexOf('/bre/') >= 0 && phat_am_1 !== '') {
        src = 'file://' + phat_am_1;
    } else if (src.indexOf('/ame/') >= 0 && phat_am_2 !== '') {
        src = 'file://' + phat_am_2;
    }
    if (audio !== null) {
        audio.pause();
    }
    $('[data-src-mp3]').removeClass('playing');
    $(element).addClass('playing');
    audio = new Audio(src);
    audio.onended = function () {
        $(element).removeClass('playing');
    };
    audio.play();
}

$(document).on('click', '[data-src-mp3]', function () {
    play(this);
});

$(document).on('click', 'img', function () {
    OK.CallImage($(this).attr('src'));
});
