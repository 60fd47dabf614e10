// The entry page's behaviour. The page sets phat_am_1 and phat_am_2 (the downloaded UK and US mp3
// paths, or '') before this file loads.
var player = null;

// The downloaded copy of url when one of the local paths holds the same file name, else url.
function audioSource(url) {
    var name = url.substring(url.lastIndexOf('/') + 1);
    var local = [phat_am_1, phat_am_2];
    for (var i = 0; i < local.length; i++) {
        if (local[i] && local[i].substring(local[i].lastIndexOf('/') + 1) === name) {
            return 'file://' + local[i];
        }
    }
    return url;
}

$(document).on('click', '[data-src-mp3]', function () {
    var item = $(this);
    if (player) {
        player.pause();
    }
    $('[data-src-mp3]').removeClass('playing');
    item.addClass('playing');
    player = new Audio(audioSource(item.attr('data-src-mp3')));
    player.onended = function () {
        item.removeClass('playing');
    };
    player.play();
});

// Pictures of the entry open full screen in the app; the appended picture block has its own link.
$(document).on('click', '#activity_area img', function (e) {
    if ($(this).closest('a').length === 0 && window.OK) {
        e.preventDefault();
        OK.CallImage(this.src);
    }
});
